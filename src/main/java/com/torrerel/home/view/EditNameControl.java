/*
 * Shows a rename dialog filled in with a given name. On confirm, it writes the edited text into an
 * optional TextView and passes it to an optional listener. showDialog builds the dialog from the
 * dialog_edit_text layout and returns this, so onEditNameListener can be chained after it. The
 * listener is only read when confirm is clicked, so registering it after the dialog is shown still
 * works.
 */
package com.torrerel.home.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torrerel.home.R;
import com.torrerel.home.dialog.CustomDialog;

public class EditNameControl {
    private Activity mContext;
    private TextView mTextView;
    private String mEditName;
    private int mTitle;
    public EditNameListener mEditNameListener;

    public EditNameControl(Activity context, @Nullable TextView textView, String editName, int title) {
        this.mContext = context;
        this.mTextView = textView;
        this.mEditName = editName;
        this.mTitle = title;
    }

    public EditNameControl showDialog() {
        View view = mContext.getLayoutInflater().inflate(R.layout.dialog_edit_text, new RelativeLayout(mContext),
                false);
        final CustomEditText nameEt = (CustomEditText) view.findViewById(R.id.dialog_edit_text_name);
        nameEt.setText(mEditName);
        // Puts the cursor after the filled-in name. editName must not be null, because its length
        // is read here.
        nameEt.setSelection(mEditName.length());
        CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
        builder.setTitle(mTitle);
        builder.setContentView(view);
        builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The dialog closes before the result is applied. A null TextView is skipped, so a
                // caller can rely on the listener alone.
                dialog.dismiss();
                String name = nameEt.getText().toString();
                if (mTextView != null) {
                    mTextView.setText(name);
                }
                if (mEditNameListener != null) {
                    mEditNameListener.editName(name);
                }
            }
        });
        // Cancel only closes the dialog. No text is written and the listener is not called.
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        CustomDialog customDialog = builder.create();
        customDialog.show();
        return this;
    }

    public interface EditNameListener {
        void editName(String name);
    }

    public void onEditNameListener(EditNameListener editNameListener) {
        this.mEditNameListener = editNameListener;
    }
}
