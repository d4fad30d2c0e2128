/*
 * Lets the user control a device's light with a color wheel, a brightness seek bar, a full-white
 * button and a popup of saved colors. The current state is kept in mLightStateInfo. Each user
 * action changes it and then calls setLightingColorSwitch, which sends color, brightness and the
 * on/off switch to the device and repaints on success. onResume asks the device for its state and
 * redraws from the reply. updateFragmentData must run before onResume or any user action, because
 * those use mDeviceInfo and mLightStateInfo directly. Saved colors are stored in Preferences as a
 * JSON integer list under "light_color".
 */
package com.torrerel.home.fragment.melody_light;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.torrerel.home.R;
import com.torrerel.home.adapter.LightColorAdapter;
import com.torrerel.home.api.RequestCallback;
import com.torrerel.home.api.RequestClient;
import com.torrerel.home.bean.DeviceInfo;
import com.torrerel.home.bean.LightStateInfo;
import com.torrerel.home.fragment.BasePowerFragment;
import com.torrerel.home.net.JSONParseUtils;
import com.torrerel.home.tool.Preferences;
import com.torrerel.home.tool.logger.ILogger;
import com.torrerel.home.view.ColorView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LightColorFragment extends BasePowerFragment implements ColorView.LightColorCallBack, SeekBar.OnSeekBarChangeListener {

    @Bind(R.id.color_view)
    ColorView colorView;
    @Bind(R.id.colorView_rl)
    RelativeLayout colorViewRl;
    @Bind(R.id.bright_seek_bar)
    SeekBar brightSeekBar;
    /**
     * Top of the brightness range; the white button also uses 200, which puts the bar at its far
     * right.
     */
    private final int MAX_BRIGHT = 200;
    private DeviceInfo mDeviceInfo;
    private LightStateInfo mLightStateInfo;
    private PopupWindow mColorPopupWindow;
    /**
     * Layout: three fixed colors at indexes 0 to 2, then the user's saved colors, then a final 0x0
     * entry that acts as the add button. With two saved colors the size is 6 and index 5 is the
     * add entry.
     */
    List<Integer> mColorList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_light_color, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    private void init() {
        // Runs from onViewCreated, after ButterKnife.bind in onCreateView, so the bound views are
        // set.
        brightSeekBar.setMax(MAX_BRIGHT);
        ViewGroup.LayoutParams layoutParams = colorViewRl.getLayoutParams();
        // Sizes the color view from the width and height declared in its container's layout
        // params.
        colorView.setScal(layoutParams.width, layoutParams.height, 0);
        colorView.setCallBackListener(this);
        brightSeekBar.setOnSeekBarChangeListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Asks the device each time the fragment resumes, so changes made elsewhere show up.
        queryLightState(getActivity(), mDeviceInfo.isRound(), mDeviceInfo.getLocalIp(), mDeviceInfo.getSn());
    }

    @Override
    public void setColor(int colorInt) {
        // Picking a color on the wheel also turns the light on.
        mLightStateInfo.setColor(colorInt);
        mLightStateInfo.setSwitchX(1);
        setLightingColorSwitch();
    }

    @Override
    public void setSwitch(int switchX) {
        // Switching off only moves the bar to 0 on screen; the stored brightness is left
        // unchanged.
        if (switchX == 0) {
            brightSeekBar.setProgress(0);
        }
        mLightStateInfo.setSwitchX(switchX);
        ILogger.d("switchX====" + switchX);
        setLightingColorSwitch();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Brightness is sent only when the finger lifts, not on each progress step, so dragging
        // causes one request.
        mLightStateInfo.setBr(seekBar.getProgress());
        mLightStateInfo.setSwitchX(1);
        setLightingColorSwitch();
    }

    @OnClick({R.id.lighting_iv, R.id.color_collect_iv})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lighting_iv:
                // Full white at the maximum brightness.
                mLightStateInfo.setColor(255, 255, 255);
                mLightStateInfo.setBr(200);
                mLightStateInfo.setSwitchX(1);
                setLightingColorSwitch();
                break;
            case R.id.color_collect_iv:
                showPopupWindow(v);
                break;
        }
    }

    /**
     * 查询灯光信息状态
     */
    private void queryLightState(Activity context, boolean iRound, String localIp, String sn) {
        RequestClient.queryLightState(context, iRound, localIp, sn, new RequestCallback<JSONObject>(false, true) {
            @Override
            public void onResponse(JSONObject response) throws JSONException {
                // Ignores the reply if the activity is gone or finishing.
                if (JSONParseUtils.isSuccessRequest(context, response) &&
                        LightColorFragment.this.getActivity() != null
                        && !LightColorFragment.this.getActivity().isFinishing()) {
                    mLightStateInfo = JSONParseUtils.parseLightStateInfo(response);
                    mDeviceInfo.setLightStateInfo(mLightStateInfo);
                    // The view may already be unbound while the fragment stays attached.
                    if (colorView == null) {
                        return;
                    }
                    // When the light is off, the wheel shows gray and the bar shows 0 instead of
                    // the stored color and brightness.
                    if (mLightStateInfo.getSwitchX() == 0) {
                        colorView.setColor(Color.GRAY);
                        brightSeekBar.setProgress(0);
                    } else {
                        brightSeekBar.setProgress(mLightStateInfo.getBr());
                        colorView.setColor(mLightStateInfo.getColor());
                    }
                }
            }
        });
    }

    /**
     * 设置颜色/灯开关
     */
    public void setLightingColorSwitch() {
        // Sends whatever mLightStateInfo holds at call time, so callers must set color, brightness
        // and switch before calling.
        RequestClient.setLightingColorSwitch(getActivity(), false, mDeviceInfo.getLocalIp(), mDeviceInfo.getSn(),
                mLightStateInfo.getColor(), mLightStateInfo.getBr(), mLightStateInfo.getSwitchX(), new RequestCallback<JSONObject>(false, false) {
                    @Override
                    public void onResponse(JSONObject response) throws JSONException {
                        if (JSONParseUtils.isSuccessRequest(LightColorFragment.this.getActivity(), response)) {
                            // Repaints only when the light is on and the views are still bound;
                            // the colorView check also covers brightSeekBar, since unbind clears
                            // both.
                            if (mLightStateInfo.getSwitchX() == 1 && colorView != null) {
                                colorView.setColor(mLightStateInfo.getColor());
                                brightSeekBar.setProgress(mLightStateInfo.getBr());
                            }
                        }
                    }
                });
    }


    @Override
    public void updateFragmentData(DeviceInfo deviceInfo) {
        mDeviceInfo = deviceInfo;
        // Takes the device's own state object, so later edits to mLightStateInfo change what the
        // DeviceInfo holds until a query replaces it.
        mLightStateInfo = mDeviceInfo.getLightStateInfo();
    }

    @Override
    public DeviceInfo getPowerPlugInfo() {
        // Writes the current state back before returning, in case a query put a new object in
        // mLightStateInfo.
        mDeviceInfo.setLightStateInfo(mLightStateInfo);
        return mDeviceInfo;
    }

    /**
     * 已收藏颜色菜单
     */
    private void showPopupWindow(View view) {
        // 一个自定义的布局，作为显示的内容
        LayoutInflater inflater = (LayoutInflater) getActivity()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The popup and mColorList are built once; later calls only dim the window and show the
        // popup again.
        if (mColorPopupWindow == null) {
            View contentView = inflater.inflate(R.layout.save_color_popup, new RelativeLayout(getActivity()), false);
            final RecyclerView colorRecyclerView = (RecyclerView) contentView.findViewById(R.id.color_recyclerView);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            colorRecyclerView.setLayoutManager(linearLayoutManager);

            mColorList = new ArrayList<>();
            mColorList.add(0xffff0000);
            mColorList.add(0xff00ff00);
            mColorList.add(0xff0000ff);
            mColorList.add(0x0);
            Gson gson = new Gson();
            String lightColorStr = (String) Preferences.getParam(
                    getActivity(), "light_color", "");
            List<Integer> mList = gson.fromJson(lightColorStr, new TypeToken<List<Integer>>() {
            }
                    .getType());
            if (mList != null && mList.size() > 0) {
                // Saved colors go in before the add entry: saved [A, B] gives red, green, blue, A,
                // B, add.
                mColorList.addAll(mColorList.size() - 1, mList);
            }
            final LightColorAdapter adapter = new LightColorAdapter(mColorList, getActivity());
            colorRecyclerView.setAdapter(adapter);
            adapter.setCallBackListener(new LightColorAdapter.LightColorCallBack() {
                @Override
                public void onItemClick(int position) {
                    // Tapping the last item stores the current light color just before the add
                    // entry, scrolls to it and saves the list.
                    if (position == (adapter.getItemCount() - 1)) {
                        mColorList.add(mColorList.size() - 1, mLightStateInfo.getColor());
                        adapter.setData(mColorList);
                        colorRecyclerView.scrollToPosition(mColorList.size() - 1);
                        saveColorLocal(mColorList);
                    } else {
                        // Any other item, the fixed colors included, is applied to the light and
                        // turns it on.
                        mLightStateInfo.setColor(mColorList.get(position));
                        mLightStateInfo.setSwitchX(1);
                        setLightingColorSwitch();
                    }
                }

                @Override
                public void onDeleteColorClick(int position) {
                    // The adapter is told about the removal before the list shrinks; setData then
                    // hands it the updated list.
                    adapter.notifyItemRemoved(position);
                    mColorList.remove(position);
                    adapter.setData(mColorList);
                    saveColorLocal(mColorList);
                }
            });
            mColorPopupWindow = new PopupWindow(contentView,
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            // Focusable and touchable outside, with a transparent background, so a tap outside the
            // popup closes it.
            mColorPopupWindow.setFocusable(true);
            mColorPopupWindow.setOutsideTouchable(true);
            ColorDrawable dw = new ColorDrawable(0x00000000);
            mColorPopupWindow.setBackgroundDrawable(dw);
            mColorPopupWindow.setAnimationStyle(R.style.popupWindowAnimation);
            mColorPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                    // Restores full window brightness whenever the popup closes.
                    backgroundAlpha(1f);
                }
            });
        }
        // Dims the window behind the popup while it is shown.
        backgroundAlpha(0.5f);
        mColorPopupWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }


    @Override
    public void onPause() {
        super.onPause();
        // Closes the popup when the fragment pauses; onDismiss then brings the window back to full
        // alpha.
        if (mColorPopupWindow != null && mColorPopupWindow.isShowing()) {
            mColorPopupWindow.dismiss();
        }
    }

    private void saveColorLocal(List<Integer> mColorList) {
        // Skip the three fixed default colors and the trailing add entry
        List<Integer> mSaveList = new ArrayList<>();
        // Copies indexes 3 to size minus 2: for red, green, blue, A, B, add it saves only [A, B].
        for (int i = 3; i < mColorList.size() - 1; i++) {
            mSaveList.add(mColorList.get(i));
        }
        Gson gson = new Gson();
        String mColorGson = gson.toJson(mSaveList);
        Preferences.setParam(getActivity(), "light_color", mColorGson);
    }

    public void backgroundAlpha(float bgAlpha) {
        // Sets the whole activity window's alpha, 0.5 while the popup is open and 1 after it
        // closes.
        getActivity().getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        WindowManager.LayoutParams lp = getActivity().getWindow()
                .getAttributes();
        lp.alpha = bgAlpha;
        getActivity().getWindow().setAttributes(lp);
    }
}
