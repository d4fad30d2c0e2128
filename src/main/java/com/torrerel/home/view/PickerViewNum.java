/*
 * Shows one number wheel with submit and cancel buttons inside the contentContainer provided by
 * BasePickerView. Both buttons are tagged so that one click handler can tell them apart. Submit
 * passes the wheel's current number to the select listener, and cancel passes true to the cancel
 * listener. Either button closes the picker.
 */
package com.torrerel.home.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.torrerel.home.R;

public class PickerViewNum extends BasePickerView implements View.OnClickListener {
    private static final String TAG_SUBMIT = "submit";
    private static final String TAG_CANCEL = "cancel";
    private View btnSubmit;//确定按钮
    private View btnCancel;
    private WheelNum wheelNum;
    private OnNumSelectListener numSelectListener;
    private OnCancelListener cancelListener;

    public interface OnNumSelectListener {
        void onNumSelect(int num);

    }

    public interface OnCancelListener {
        void onCancelSelect(boolean flag);

    }

    public PickerViewNum(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.pickerview_num, contentContainer);
        // -----确定和取消按钮
        btnSubmit = findViewById(R.id.btnSubmit);
        // The tags are what onClick compares, so each button needs its tag set before it can be
        // clicked.
        btnSubmit.setTag(TAG_SUBMIT);
        btnCancel = findViewById(R.id.btnCancel);
        btnCancel.setTag(TAG_CANCEL);
        btnSubmit.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        //数字转轮
        final View numpickerview = findViewById(R.id.num1);
        wheelNum = new WheelNum(numpickerview);
    }

    /*
    设置滚轮
     */
    public void setNum(int num,int min,int max){
        wheelNum.setNum(num,min,max);
    }

    public void setLabel(String label){
        wheelNum.setLabel(label);
    }

    @Override
    public void onClick(View v) {
        String tag = (String) v.getTag();
        // Any view not tagged cancel is handled as submit. Cancel closes the picker before
        // notifying. Submit reads the wheel and notifies first, then closes.
        if (tag.equals(TAG_CANCEL)) {
            dismiss();
            if (cancelListener != null) {
                cancelListener.onCancelSelect(true);
            }
        } else {
        if (numSelectListener != null) {
            numSelectListener.onNumSelect(wheelNum.getNum());
        }
        dismiss();
        }
    }

    public void setOnNumSelectListener(OnNumSelectListener numSelectListener) {
        this.numSelectListener = numSelectListener;
    }
    public void setOnCancelListener(OnCancelListener cancelListener){
        this.cancelListener=cancelListener;
    }
}
