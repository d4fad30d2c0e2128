/*
 * Builds a title-less dialog in code that sits along the bottom of the screen: a vertical list of
 * item rows above a cancel row. builder() must run before any other method, because setCancelable,
 * setCanceledOnTouchOutside, addSheetItem and show all use the dialog and item container it
 * creates. Each item row dismisses the dialog and then reports its 1-based position to its own
 * listener, while the cancel row only dismisses.
 */
package com.torrerel.home.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrerel.home.R;

/**
 * A sheet of choices that rises from the bottom of the screen, with a cancel row under them.
 * Items are numbered from 1 in the order they were added.
 */
public class ActionSheetDialog {

    private final Context mContext;
    private Dialog mDialog;
    /**
     * Holds only the item rows, so its child count gives the next item's number; the cancel row is
     * added to the root, not here.
     */
    private LinearLayout mItems;

    public enum SheetItemColor {
        /**
         * Each constant carries a hex colour string that addSheetItem turns into a colour int with
         * Color.parseColor.
         */
        Blue("#037BFF");

        private final String color;

        SheetItemColor(String color) {
            this.color = color;
        }
    }

    public interface OnSheetItemClickListener {
        void onClick(int which);
    }

    public ActionSheetDialog(Context context) {
        mContext = context;
    }

    public ActionSheetDialog builder() {
        LinearLayout root = new LinearLayout(mContext);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        mItems = new LinearLayout(mContext);
        mItems.setOrientation(LinearLayout.VERTICAL);
        root.addView(mItems);
        // The cancel row notifies no listener; it only closes the sheet.
        TextView cancel = row(mContext.getString(R.string.cancel), Color.DKGRAY);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        root.addView(cancel);
        mDialog = new Dialog(mContext);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(root);
        Window window = mDialog.getWindow();
        // Bottom gravity with full width and wrapped height makes the window a strip along the
        // bottom edge.
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        return this;
    }

    public ActionSheetDialog setCancelable(boolean cancel) {
        mDialog.setCancelable(cancel);
        return this;
    }

    public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
        mDialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public ActionSheetDialog addSheetItem(String name, SheetItemColor color, final OnSheetItemClickListener listener) {
        // Computed before the row is added, so the first item gets 1 and the second gets 2; the
        // final local is captured by the click handler.
        final int which = mItems.getChildCount() + 1;
        TextView item = row(name, Color.parseColor(color.color));
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before the listener runs, and with a null listener the click
                // only closes the sheet.
                mDialog.dismiss();
                if (listener != null) {
                    listener.onClick(which);
                }
            }
        });
        mItems.addView(item);
        return this;
    }

    public void show() {
        mDialog.show();
    }

    private TextView row(String text, int color) {
        TextView tv = new TextView(mContext);
        // 14 dp converted to pixels and truncated, e.g. 42 px at density 3.0.
        int pad = (int) (14 * mContext.getResources().getDisplayMetrics().density);
        tv.setPadding(pad, pad, pad, pad);
        tv.setGravity(Gravity.CENTER);
        // The single-argument setTextSize is in sp, so the text follows the user's font scale.
        tv.setTextSize(18);
        tv.setTextColor(color);
        tv.setText(text);
        return tv;
    }
}
