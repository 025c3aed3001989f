/*
 * Makes a text view open the in-app InvisibleKeyboardView instead of the system soft keyboard. The
 * constructor registers this listener on the view. Each touch clears the view's input type, passes
 * the event on to the view, shows the custom keyboard for the game type stored in preferences, and
 * hides any system soft input.
 */
package com.sytetor.scramblesolver.keyboard;

import android.content.Context;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.sytetor.scramblesolver.GameType;
import com.sytetor.scramblesolver.SolverPrefs;

public class KeyboardTouchListener implements View.OnTouchListener {

    TextView textView;
    Context context;
    InvisibleKeyboardView keyboardView;

    public KeyboardTouchListener(Context context, TextView textView, InvisibleKeyboardView keyboardView) {
        this.context = context;
        this.textView = textView;
        this.keyboardView = keyboardView;
        this.textView.setOnTouchListener(this);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        textView.setInputType(InputType.TYPE_NULL);
        // The view's own onTouchEvent still runs, so it can act on the touch (EditableMiniScramble
        // picks a cell there). Returning true below then consumes the event.
        textView.onTouchEvent(event);
        showKeyboard();
        return true;
    }

    public void showKeyboard() {
        // The preference is a GameType ordinal; an out-of-range value throws.
        GameType gameType = GameType.values()[SolverPrefs.getGamePlaying(context)];

        keyboardView.showFor(textView, gameType);

        textView.requestFocus();
        final int inputType = textView.getInputType();
        // After focus is requested, the input type is read back and set again unchanged.
        textView.setInputType(inputType);

        InputMethodManager imm = (InputMethodManager)
            context.getSystemService(Context.INPUT_METHOD_SERVICE);

        // Hides any system keyboard for this window that focusing the view may have raised.
        imm.hideSoftInputFromWindow(textView.getWindowToken(), 0);
    }
}
