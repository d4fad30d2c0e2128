/*
 * Shows a price wheel with submit and cancel buttons inside the contentContainer provided by
 * BasePickerView. The buttons are told apart by their tags. Submit passes the wheel's price, as a
 * string, to the select listener. Cancel passes true to the cancel listener, and either button
 * closes the picker.
 */
package com.torrerel.home.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.torrerel.home.R;

public class PickerViewPrice extends BasePickerView implements View.OnClickListener {
    private static final String TAG_SUBMIT = "submit";
    private static final String TAG_CANCEL = "cancel";
    private View btnSubmit;//确定按钮
    private View btnCancel;
    WheelPrice wheelPrice;
    private OnPriceSelectListener priceSelectListener;
    private OnCancelListener cancelListener;

    public interface OnPriceSelectListener {
        void onPriceSelect(String price);

    }

    public interface OnCancelListener {
        void onCancelSelect(boolean flag);

    }

    public PickerViewPrice(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.pickerview_price, contentContainer);
        // -----确定和取消按钮
        btnSubmit = findViewById(R.id.btnSubmit);
        // onClick compares these tags, so each button must be tagged before it can be clicked.
        btnSubmit.setTag(TAG_SUBMIT);
        btnCancel = findViewById(R.id.btnCancel);
        btnCancel.setTag(TAG_CANCEL);
        btnSubmit.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        //价格转轮
        final View pricePickerView = findViewById(R.id.pricepicker);
        wheelPrice = new WheelPrice(pricePickerView);
    }

    /*
    设置滚轮
     */
    public void setPrice(int num, int dec) {
        wheelPrice.setPicker(num, dec);
    }

    @Override
    public void onClick(View v) {
        String tag = (String) v.getTag();
        // Cancel closes the picker before notifying. Submit, below, notifies before closing, so
        // the wheel is read while it is still shown.
        if (tag.equals(TAG_CANCEL)) {
            dismiss();
            if (cancelListener != null) {
                cancelListener.onCancelSelect(true);
            }
        } else {
            if (priceSelectListener != null) {
                // A reading of "0.00" is reported as "0.01", so the listener never gets a zero
                // price from this picker.
                priceSelectListener.onPriceSelect(wheelPrice.getPrice().equals("0.00") ? "0.01"
                        : wheelPrice.getPrice());
            }
            dismiss();
        }
    }

    /**
     * Registers the listener that receives the price when submit is clicked.
     */
    public void setOnTimeSelectListener(OnPriceSelectListener priceSelectListener) {
        this.priceSelectListener = priceSelectListener;
    }

    public void setOnCancelListener(OnCancelListener cancelListener) {
        this.cancelListener = cancelListener;
    }
}
