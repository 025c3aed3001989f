package com.sytetor.scramblesolver.keyboard;

import android.content.Context;
import android.inputmethodservice.Keyboard;

/**
 * {@link Keyboard} whose total height is four rows of keys and whose key height can be set publicly.
 */
public class ScaledKeyboard extends Keyboard {

    public ScaledKeyboard(Context context, int xmlLayoutResId) {
        super(context, xmlLayoutResId);
    }

    @Override
    public void setKeyHeight(int height) {
        super.setKeyHeight(height);
    }

    @Override
    public int getHeight() {
        return getKeyHeight() * 4;
    }

}
