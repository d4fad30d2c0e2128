/*
 * Limits an EditText by the UTF-8 byte length of its text, not its character count. A watcher
 * added in the constructor checks each edit and removes the character before the cursor whenever
 * the text goes over the limit. The limit defaults to 32 and can be changed with setLimitLength.
 */
package com.torrerel.home.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

import java.io.UnsupportedEncodingException;

public class CustomEditText extends EditText {
    private int mLimitLength = 32;

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        addTextChangedListener(mTextWatcher);

    }

    public void setLimitLength(int mLimitLength) {
        this.mLimitLength = mLimitLength;
    }
    /**
     * onTextChanged keeps the new text so that afterTextChanged can measure it once the edit is
     * finished.
     */
    TextWatcher mTextWatcher = new TextWatcher() {
        private CharSequence temp;
        private int editStart;
        private int editEnd;

        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            temp = s;
        }

        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        public void afterTextChanged(Editable s) {
            editStart = CustomEditText.this.getSelectionStart();
            editEnd = CustomEditText.this.getSelectionEnd();

            try {
                // Example with a limit of 32: 30 ASCII bytes plus one CJK character, which is 3
                // bytes in UTF-8, gives 33, so that character is removed. Java always supports
                // UTF-8, so the catch is there only because the exception is checked.
                if (temp.toString().getBytes("UTF-8").length > mLimitLength) {
                    s.delete(editStart - 1, editEnd);
                    int tempSelection = editStart - 1;
                    // Setting the text runs this watcher again, but the shorter text is now within
                    // the limit. The cursor moves back one place and is clamped to the text
                    // length.
                    CustomEditText.this.setText(s);
                    CustomEditText.this.setSelection(Math.min(tempSelection, CustomEditText.this.getText().length()));
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    };
}
