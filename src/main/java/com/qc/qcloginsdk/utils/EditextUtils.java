package com.qc.qcloginsdk.utils;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Keeps a password field to what a password may hold: characters other than digits, letters and ASCII punctuation
 * (spaces, Chinese input) are taken out as they are typed.
 */
public class EditextUtils {

    public static void setEdiTextOnTextChanged(Activity activity, final EditText editText) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString();
                String kept = text.replaceAll("[^A-Za-z\\d\\p{Punct}]", "");
                if (!kept.equals(text)) {
                    editText.setText(kept);
                    editText.setSelection(kept.length());
                }
            }
        });
    }
}
