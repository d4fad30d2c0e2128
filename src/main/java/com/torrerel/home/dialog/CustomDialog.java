/*
 * Builds a dialog with no system title from the dialog_custom layout. Builder setters collect the
 * texts, the content view and the button listeners, and can be chained in any order. create then
 * inflates the layout, hides every part whose value is null, adds the content view, wires both
 * buttons through setButton and installs the layout. Each create call produces a new dialog.
 */
package com.torrerel.home.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.torrerel.home.R;

/**
 * The app's dialog: an optional title, a message or a content view, and up to two buttons, built
 * with {@link Builder}. A button given a null listener just closes the dialog.
 */
public class CustomDialog extends android.app.Dialog {

    public CustomDialog(Context context) {
        super(context);
        // Removes the system title bar. This must happen before content is set, which create does
        // afterwards through setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public static class Builder {
        private Context context;
        private CharSequence title;
        private CharSequence message;
        private View contentView;
        private CharSequence positiveButtonText;
        private CharSequence negativeButtonText;
        private DialogInterface.OnClickListener positiveButtonClickListener;
        private DialogInterface.OnClickListener negativeButtonClickListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * Resolves the string resource immediately with the builder's context.
         */
        public Builder setMessage(int message) {
            this.message = context.getText(message);
            return this;
        }

        /**
         * A title that is never set stays null, and create then hides the title view.
         */
        public Builder setTitle(int title) {
            this.title = context.getText(title);
            return this;
        }

        public Builder setContentView(View v) {
            this.contentView = v;
            return this;
        }

        public Builder setPositiveButton(int positiveButtonText, DialogInterface.OnClickListener listener) {
            this.positiveButtonText = context.getText(positiveButtonText);
            this.positiveButtonClickListener = listener;
            return this;
        }

        /**
         * Resolves the text with getString, which drops any styling in the resource text, unlike
         * setPositiveButton, which keeps it through getText.
         */
        public Builder setNegativeButton(int negativeButtonText, DialogInterface.OnClickListener listener) {
            return setNegativeButton(context.getString(negativeButtonText), listener);
        }

        public Builder setNegativeButton(String negativeButtonText, DialogInterface.OnClickListener listener) {
            this.negativeButtonText = negativeButtonText;
            this.negativeButtonClickListener = listener;
            return this;
        }

        public CustomDialog create() {
            final CustomDialog dialog = new CustomDialog(context);
            // Inflated without a parent, so layout attributes on the layout's root element are not
            // applied.
            View layout = LayoutInflater.from(context).inflate(R.layout.dialog_custom, null);
            TextView titleTv = (TextView) layout.findViewById(R.id.custom_dialog_title);
            TextView messageTv = (TextView) layout.findViewById(R.id.custom_dialog_message);
            FrameLayout content = (FrameLayout) layout.findViewById(R.id.custom_dialog_content);
            // Visibility alone decides whether the title and message show; setting null text on a
            // hidden view has no visible effect.
            titleTv.setVisibility(title == null ? View.GONE : View.VISIBLE);
            titleTv.setText(title);
            messageTv.setVisibility(message == null ? View.GONE : View.VISIBLE);
            messageTv.setText(message);
            // A view passed here must not already have a parent, or addView throws
            // IllegalStateException. Calling create twice with the same content view therefore
            // fails on the second call.
            if (contentView != null) {
                content.addView(contentView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            // Each listener receives this dialog and BUTTON_POSITIVE or BUTTON_NEGATIVE as which,
            // so one listener can serve both buttons.
            setButton(dialog, (Button) layout.findViewById(R.id.custom_dialog_positive), positiveButtonText,
                    positiveButtonClickListener, DialogInterface.BUTTON_POSITIVE);
            setButton(dialog, (Button) layout.findViewById(R.id.custom_dialog_negative), negativeButtonText,
                    negativeButtonClickListener, DialogInterface.BUTTON_NEGATIVE);
            dialog.setContentView(layout);
            return dialog;
        }

        /**
         * A null text hides the button, so a dialog with neither button set shows none. A given
         * listener replaces the default dismiss, so that listener must dismiss the dialog itself
         * if it should close.
         */
        private void setButton(final CustomDialog dialog, Button button, CharSequence text,
                               final DialogInterface.OnClickListener listener, final int which) {
            if (text == null) {
                button.setVisibility(View.GONE);
                return;
            }
            button.setText(text);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClick(dialog, which);
                    } else {
                        dialog.dismiss();
                    }
                }
            });
        }
    }
}
