/*
 * A loading dialog that shows the activity_loading layout and never closes when the user touches
 * outside it. Whether Back cancels it follows the flag, which the one-argument constructor sets to
 * true.
 */
package com.torrerel.home.view;

import android.app.Dialog;
import android.content.Context;

import com.torrerel.home.R;

public class CustomProgressDialog extends Dialog {

    public CustomProgressDialog(Context context) {
        this(context, true, R.style.CustomProgressDialog);
    }

    public CustomProgressDialog(Context context, boolean cancelable,
                                int style) {
        super(context, style);
        this.setContentView(R.layout.activity_loading);
        this.setCanceledOnTouchOutside(false);
        this.setCancelable(cancelable);
    }
}
