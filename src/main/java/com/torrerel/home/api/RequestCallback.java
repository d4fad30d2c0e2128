/*
 * Base for network callbacks that receive both results and errors, adding an optional loading
 * dialog and an optional error toast. The constructor sets two flags: showLoadDialog decides
 * whether onStart, onFinish and closeLoadDialog touch the dialog, and isShowError decides whether
 * convertError shows and returns a message. onErrorResponse does nothing unless a subclass
 * overrides it.
 */
package com.torrerel.home.api;

import android.content.Context;
import android.view.View;

import com.torrerel.home.R;
import com.torrerel.home.tool.Tip;
import com.common.volley.Response;
import com.common.volley.VolleyError;

public abstract class RequestCallback<T> implements Response.Listener<T>, Response.ErrorListener {
    public boolean isSuccessResult;

    private boolean isShowError = true;
    private boolean showLoadDialog;

    public RequestCallback() {
        this.showLoadDialog = true;
        isShowError = true;
    }

    /**
     * Turning off the dialog also turns off error toasts, so passing false gives a silent request,
     * while passing true leaves isShowError at true.
     */
    public RequestCallback(boolean isShowLoadDialog) {
        this.showLoadDialog = isShowLoadDialog;
        if (!showLoadDialog) {
            isShowError = false;
        }

    }

    /**
     * The view is not stored; isShowError keeps its default of true.
     */
    public RequestCallback(boolean isShowLoadDialog, View view) {
        this.showLoadDialog = isShowLoadDialog;
    }

    public RequestCallback(boolean isShowLoadDialog, boolean isShowError) {
        this.showLoadDialog = isShowLoadDialog;
        this.isShowError = isShowError;
    }

    @Override
    public void onErrorResponse(VolleyError error) {

    }

    public static void showLoadDialog(Context context, boolean isShowLoadDialog) {

        if (isShowLoadDialog){
            try {
                Tip.showLoadDialog(context);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void onStart(Context context) {
        try {
            if (showLoadDialog) {
                Tip.showLoadDialog(context);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void onFinish( ) {
        try {
            if (showLoadDialog) {
                Tip.closeLoadDialog();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void closeLoadDialog() {
        try{
            if (showLoadDialog) {
                Tip.closeLoadDialog();
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Returns an empty string without a toast when errors are hidden; otherwise the message comes
     * from a fixed string resource, not from the error itself.
     */
    public String convertError(Context context, VolleyError error) {
       String msg = "";
        if (!isShowError) {
            return  msg;
        }
         msg = context.getString(R.string.net_is_normal);
        Tip.showToast(context,msg);
        return msg;
    }
}
