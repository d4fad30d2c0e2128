/*
 * A title bar that inflates the title_bar layout into itself and keeps its child views in a
 * holder. Clicks on the left and right areas go to listeners that can be set at any time, because
 * they are looked up on each click. Setters change the texts, icons and colours. initViewsVisible
 * chooses which parts show and whether each side shows text or an icon.
 */
package com.torrerel.home.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torrerel.home.R;

public class MyTitleBar extends RelativeLayout {
    private MyViewHolder mViewHolder;
    private View viewAppTitle;
    private OnLeftButtonClickListener mLeftButtonClickListener;
    private OnRightButtonClickListener mRightButtonClickListener;

    /**
     * The one- and two-argument constructors lead to the three-argument one, so init runs once
     * whichever constructor is used.
     */
    public MyTitleBar(Context context) {
        this(context, null);
    }

    public MyTitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyTitleBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        LayoutInflater mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The layout is inflated without a parent, so its layout parameters are given at addView:
        // full width, with the height wrapping the content.
        viewAppTitle = mInflater.inflate(R.layout.title_bar, null);
        addView(viewAppTitle, layoutParams);
        // The holder has to be built after addView, because its findViewById calls search this
        // view's children.
        mViewHolder = new MyViewHolder(this);
        mViewHolder.llLeftGoBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, a click does nothing.
                if (mLeftButtonClickListener != null) {
                    mLeftButtonClickListener.onLeftButtonClick(v);
                }
            }
        });
        mViewHolder.llRight.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mRightButtonClickListener != null) {
                    mRightButtonClickListener.OnRightButtonClick(v);
                }
            }
        });
    }

    /**
     * Hidden side buttons and a hidden centre title become INVISIBLE and keep their space in the
     * layout, while a hidden divider becomes GONE and takes no space.
     */
    public void initViewsVisible(boolean isLeftButtonVisible, boolean isCenterTitleVisible, boolean isRightTitleVisible,
                                 boolean isLeftTvVisible, boolean isRightTVVisible, boolean isDividerVisible) {
        mViewHolder.mDivider.setVisibility(isDividerVisible ? View.VISIBLE : View.GONE);
        mViewHolder.llLeftGoBack.setVisibility(isLeftButtonVisible ? View.VISIBLE : View.INVISIBLE);
        mViewHolder.tvCenterTitle.setVisibility(isCenterTitleVisible ? View.VISIBLE : View.INVISIBLE);
        mViewHolder.llRight.setVisibility(isRightTitleVisible ? View.VISIBLE : View.INVISIBLE);
        // Each side shows its text or its icon, never both: a true text flag shows the text and
        // removes the icon. A hidden side is left as it was, so it keeps its earlier choice.
        if (isLeftButtonVisible) {
            mViewHolder.tvLeftGoBack.setVisibility(isLeftTvVisible ? View.VISIBLE : View.GONE);
            mViewHolder.ivLeftGoBack.setVisibility(isLeftTvVisible ? View.GONE : View.VISIBLE);
        }
        if (isRightTitleVisible) {
            mViewHolder.tvRightComplete.setVisibility(isRightTVVisible ? View.VISIBLE : View.GONE);
            mViewHolder.ivRightComplete.setVisibility(isRightTVVisible ? View.GONE : View.VISIBLE);
        }
    }


    /**
     * A null or empty title is ignored and the current text stays. The other text setters below
     * follow the same rule.
     */
    public void setAppTitle(CharSequence title) {
        if (!TextUtils.isEmpty(title)) {
            mViewHolder.tvCenterTitle.setText(title);
        }
    }

    public void setAppTitle(String title) {
        if (!TextUtils.isEmpty(title)) {
            mViewHolder.tvCenterTitle.setText(title);
        }
    }

    public void setRightTitle(String text) {
        if (!TextUtils.isEmpty(text)) {
            mViewHolder.tvRightComplete.setText(text);
        }
    }

    public void setRightIcon(int sourceID) {
        mViewHolder.ivRightComplete.setImageResource(sourceID);
    }

    public void setLeftTitle(String text) {
        if (!TextUtils.isEmpty(text)) {
            mViewHolder.tvLeftGoBack.setText(text);
        }
    }


    /**
     * Takes a colour value directly. setAppBackgroundColor and setRightTvTextColor instead take
     * colour resource ids and resolve them through getResources.
     */
    public void setAppTitleTextColor(int color) {
        mViewHolder.tvCenterTitle.setTextColor(color);
    }

    public void setLeftIcon(int sourceID) {
        mViewHolder.ivLeftGoBack.setImageResource(sourceID);
    }

    public void setAppBackgroundColor(int color) {
        viewAppTitle.setBackgroundColor(getResources().getColor(color));
    }

    public void setRightTvTextColor(int color) {
        mViewHolder.tvRightComplete.setTextColor(getResources().getColor(color));
    }

    public void setAppBackgroundDrawable(int drawable) {
        viewAppTitle.setBackgroundColor(drawable);
    }

    public void setOnLeftButtonClickListener(OnLeftButtonClickListener listen) {
        mLeftButtonClickListener = listen;
    }

    public void setOnRightButtonClickListener(OnRightButtonClickListener listen) {
        mRightButtonClickListener = listen;
    }

    public interface OnLeftButtonClickListener {
        void onLeftButtonClick(View v);
    }

    public interface OnRightButtonClickListener {
        void OnRightButtonClick(View v);
    }

    /**
     * Looks up each child view of the bar once, so the setters don't have to search the view tree
     * on every call.
     */
    static class MyViewHolder {
        LinearLayout llLeftGoBack;
        TextView tvLeftGoBack;
        ImageView ivLeftGoBack;
        TextView tvCenterTitle;
        RelativeLayout llRight;
        ImageView ivRightComplete;
        TextView tvRightComplete;
        LinearLayout mTitleBarLl;
        View mDivider;

        public MyViewHolder(View v) {
            llLeftGoBack = (LinearLayout) v.findViewById(R.id.llLeftGoBack);
            tvCenterTitle = (TextView) v.findViewById(R.id.tvCenterTitle);
            llRight = (RelativeLayout) v.findViewById(R.id.llRight);
            ivRightComplete = (ImageView) v.findViewById(R.id.ivRightComplete);
            tvRightComplete = (TextView) v.findViewById(R.id.tvRightComplete);
            tvLeftGoBack = (TextView) v.findViewById(R.id.tvlLeftGoBack);
            ivLeftGoBack = (ImageView) v.findViewById(R.id.ivlLeftGoBack);
            mDivider = v.findViewById(R.id.divider);
            mTitleBarLl = (LinearLayout) v.findViewById(R.id.title_bar_rl);
        }
    }
}
