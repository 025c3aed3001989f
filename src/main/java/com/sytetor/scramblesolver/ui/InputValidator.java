package com.sytetor.scramblesolver.ui;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;

/**
 * The base of the boards' letter watchers: it keeps only the letters a-z in the text, lower-casing
 * A-Z, so that a space, a digit or a sign never becomes a cell.
 */
public class InputValidator implements TextWatcher {
    protected Context context;

    public InputValidator(Context context) {
        this.context = context;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        for (int i = s.length() - 1; i >= 0; i--) {
            char letter = s.charAt(i);
            if (letter >= 'A' && letter <= 'Z') {
                s.replace(i, i + 1, String.valueOf((char) (letter - 'A' + 'a')));
            } else if (letter < 'a' || letter > 'z') {
                s.delete(i, i + 1);
            }
        }
    }
}
