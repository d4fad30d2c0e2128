/*
 * Shows a two-page guide popup. The pages sit in a ViewPager, and a row of dot indicators plus a
 * prompt text follow the selected page. The image on page two depends on isRouterAP. currentIndex
 * records which dot is marked, and the page-change callback moves that mark. mOkGoItTv is public,
 * so callers can attach their own action to it.
 */
package com.torrerel.home.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.torrerel.home.R;
import com.torrerel.home.adapter.ViewPagerAdapter;
import com.torrerel.home.tool.StaticUtils;

import java.util.ArrayList;
import java.util.List;

public class CustomPopupWindow extends PopupWindow implements ViewPager.OnPageChangeListener {

    private View conentView;// pop内容
    private List<View> views;// 滑动页面
    private ImageView[] dots; //圆點
    private int currentIndex; // 当前位置
    private TextView mPromptTv; // 提示文字
    public TextView mOkGoItTv; // 完成按钮

    @SuppressLint("InflateParams")
    public CustomPopupWindow(Activity context, final boolean isRouterAP) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        conentView = inflater.inflate(R.layout.guide_dialog, null);
        int h = StaticUtils.getScreenHeight(context);
        // 设置弹出窗体的View
        this.setContentView(conentView);
        // 设置弹出窗体的宽
        this.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体的高
        this.setHeight(h/2 + 80);
        // 设置弹出窗体可点击
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        // 实例化一个ColorDrawable颜色为透明
        ColorDrawable dw = new ColorDrawable(0x00000000);
        // 点back键和其他地方使其消失,设置了这个才能触发OnDismisslistener ，设置其他控件变化等操作
        this.setBackgroundDrawable(dw);

        //设置弹出窗体动画效果
        this.setAnimationStyle(R.style.popupWindowAnimation);

        // initViews must run first, because initDots sizes the dots array from views.
        initViews(context, isRouterAP);
        initDots();
    }

    private void initViews(Activity context, boolean isRouterAP) {
        LayoutInflater inflater = LayoutInflater.from(context);

        views = new ArrayList<>();

        // 对应ap_connect_one.xml
        views.add(inflater.inflate(R.layout.ap_connect_one, null));

        // 对应ap_connect_two.xml
        View pageTwo = inflater.inflate(R.layout.ap_connect_two, null);
        ImageView  iv = (ImageView) pageTwo.findViewById(R.id.iv_connect_two);
        iv.setBackgroundResource(isRouterAP ? R.drawable.plc_step_switch6 : R.drawable.plcstep2);
        views.add(pageTwo);

        // 初始化Adapter
        ViewPagerAdapter vpAdapter = new ViewPagerAdapter(views);

        ViewPager vp = (ViewPager) conentView.findViewById(R.id.viewpager);
        vp.setAdapter(vpAdapter);
        // 绑定回调
        vp.setOnPageChangeListener(this);
    }

    private void initDots() {
        mPromptTv = (TextView) conentView.findViewById(R.id.guide_prompt_tv);
        mOkGoItTv = (TextView) conentView.findViewById(R.id.ok_go_it_tv);
        LinearLayout rl_image_parent = (LinearLayout) conentView.findViewById(R.id.rl_image_parent);
        // Dots are the first views.size() children of rl_image_parent, so the layout needs at
        // least that many ImageView children there.
        dots = new ImageView[views.size()];

        for (int i = 0; i < views.size(); i++) {
            dots[i] = (ImageView) rl_image_parent.getChildAt(i);
            dots[i].setEnabled(true);// 都设为未选中状态
        }

        currentIndex = 0;
        // The enabled state is inverted: false marks the selected dot and true marks the others.
        dots[currentIndex].setEnabled(false);// 设置为选中状态
        mPromptTv.setText(R.string.plc_addNetwork_Prompt1);
    }

    private void setCurrentDot(int position) {
        // Out-of-range positions and the already-marked position are ignored, so the indicator
        // state stays unchanged.
        if (position < 0 || position > views.size() - 1 || currentIndex == position) {
            return;
        }

        dots[position].setEnabled(false);
        dots[currentIndex].setEnabled(true);

        currentIndex = position;
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int position) {

        // Only pages 0 and 1 have prompts. Any other position keeps the previous text.
        switch (position) {
            case 0:
                mPromptTv.setText(R.string.plc_addNetwork_Prompt1);
                break;
           case 1:
                mPromptTv.setText(R.string.plc_addNetwork_prompt2);
                break;
        }
        // 设置底部小点选中状态
        setCurrentDot(position);
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }
}
