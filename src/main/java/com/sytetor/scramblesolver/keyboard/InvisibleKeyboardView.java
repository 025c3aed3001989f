/*
 * Shows an on-screen keyboard and turns its key presses into key-down events sent straight to one
 * target view, bypassing the system input method. The layout depends on the game type saved in
 * preferences and on the overlay attribute. Construction reads that attribute, loads the layout,
 * then scales key heights by the key-size preference. showFor binds the target and makes the view
 * visible. From then on onKey maps letter, space and delete codes to Android key codes, hides the
 * view on cancel, and passes bonus codes to an optional BonusNotifier.
 */
package com.sytetor.scramblesolver.keyboard;

import android.content.Context;
import android.content.res.TypedArray;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

import com.sytetor.scramblesolver.GameType;
import com.sytetor.scramblesolver.R;
import com.sytetor.scramblesolver.SolverPrefs;
import com.sytetor.scramblesolver.bonus.BonusNotifier;
import com.sytetor.scramblesolver.bonus.BonusType;

/**
 * {@link KeyboardView} which sends generated {@link KeyEvent} objects to a target View
 * instead of going through the system input method.
 */
public class InvisibleKeyboardView extends KeyboardView implements KeyboardView.OnKeyboardActionListener {

    /**
     * Must be set before setUp runs, because loadKeyboard picks the layout from it.
     */
    private boolean overlay = false;
    private ScaledKeyboard keyboard;
    /**
     * Stays null until showFor; onKey ignores every key while it is null.
     */
    private View targetView;
    private Context context;
    /**
     * Height of the first key, which setKeyHeightModifier uses both to tell rows apart and as the
     * base for scaling.
     */
    private int keyHeight;
    /**
     * Optional; while it is null, bonus keys notify no one.
     */
    private BonusNotifier bonusNotifier;

    public InvisibleKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        TypedArray a = null;
        try {
            a = getContext().obtainStyledAttributes(attrs, R.styleable.InvisibleKeyboardView);
            overlay = a.getBoolean(R.styleable.InvisibleKeyboardView_overlay, false);
        } finally {
            if (a != null) {
                // Recycling in finally returns the TypedArray even if reading the attribute
                // throws.
                a.recycle();
            }
        }

        setUp();
    }

    public InvisibleKeyboardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;

        TypedArray a = null;
        try {
            a = getContext().obtainStyledAttributes(attrs, R.styleable.InvisibleKeyboardView);
            overlay = a.getBoolean(R.styleable.InvisibleKeyboardView_overlay, false);
        } finally {
            if (a != null) {
                a.recycle();
            }
        }

        setUp();
    }

    /**
     * Order matters: the keyboard must be loaded before its first key can be read, and that height
     * is captured before scaling, so scaling starts from the layout's own size.
     */
    private void setUp() {
        loadKeyboard();
        setOnKeyboardActionListener(this);

        keyHeight = keyboard.getKeys().get(0).height;

        // A preference of 0 gives size 1.0 (no change), and each step adds 24%: 1 gives 1.24 and 2
        // gives 1.48.
        double size = 1 + ((SolverPrefs.getKeyboardKeySize(context) * 0.24));

        setKeyHeightModifier(size);
    }

    /**
     * Loads the appropriate keyboard layout XML file based on the type of game
     * being played.
     */
    public void loadKeyboard() {
        // Game types not named below, and the Scramble family without overlay, keep this default
        // layout.
        int layout = R.xml.keyboard;

        // The preference stores a GameType ordinal; a value outside the enum's range throws here.
        GameType gameType = GameType.values()[SolverPrefs.getGamePlaying(context)];

        switch (gameType) {
            case RUZZLE:
            case RUZZLE_FREE:
                if (!overlay)
                    layout = R.xml.keyboard_ruzzle;
                else
                    layout = R.xml.ol_keyboard_ruzzle;
                break;
            case BOGGLE_WITH_FRIENDS:
            case SCRAMBLE_WITH_FRIENDS_FREE:
            case SCRAMBLE_WITH_FRIENDS:
                if (overlay)
                    layout = R.xml.ol_keyboard;
                break;
        }

        keyboard = new ScaledKeyboard(context, layout);

        setKeyboard(keyboard);
    }

    /**
     * Sorts keys into rows 0 to 3 by their y in units of keyHeight, then moves each key to
     * rowOffset * keyHeight * size and gives it height keyHeight * size. Example: with keyHeight
     * 60 and size 1.24 every key becomes 74 tall, and a key at y 120 falls in row 2 and moves to y
     * 148. Every key at y of 3 * keyHeight or more goes to row 3.
     */
    public void setKeyHeightModifier(double size) {
        int rowOffset = 0;

        for (Keyboard.Key key : keyboard.getKeys()) {
            key.height = (int) (keyHeight * size);
            if (key.y == 0) {
                rowOffset = 0;
            }
            if (key.y >= keyHeight && key.y < (keyHeight * 2)) {
                rowOffset = 1;
            } else if (key.y >= (keyHeight * 2) && key.y < (keyHeight * 3)) {
                rowOffset = 2;
            } else if (key.y >= (keyHeight * 3)) {
                rowOffset = 3;
            }

            key.y = (int) ((keyHeight * rowOffset) * size);

        }
        // ScaledKeyboard reports its total height as four times this key height, so the view's
        // height follows the scaling.
        keyboard.setKeyHeight((int) (keyHeight * size));
    }

    /**
     * Must be called before keys can reach a view, since onKey drops input while no target is set.
     */
    public void showFor(View target, GameType gameType) {
        targetView = target;

        switch (gameType) {
            case RUZZLE:
            case RUZZLE_FREE:
                if (overlay) {
                }
                break;
            case BOGGLE_WITH_FRIENDS:
            case SCRAMBLE_WITH_FRIENDS_FREE:
            case SCRAMBLE_WITH_FRIENDS:
                if (overlay) {
                }
                break;
        }

        setKeyboard(keyboard);
        // Re-attaches the keyboard and listener, then re-reads keyHeight from the current first
        // key, which already carries any scaling.
        setOnKeyboardActionListener(this);

        keyHeight = keyboard.getKeys().get(0).height;
        setVisibility(VISIBLE);
    }

    public void setBonusHandler(BonusNotifier bonusNotifier) {
        this.bonusNotifier = bonusNotifier;
    }

    @Override
    public void onKey(int primaryCode, int[] keyCodes) {

        if (targetView != null) {
            int keyEventValue = 0;
            // For letters, the button tags are set to the ASCII value of the letter
            // So we just subtract out the ascii values for 'a', then add back the 
            // value of KeyEvent.KEYCODE_A
            if (primaryCode >= 'a' && primaryCode <= 'z') {
                // Example: 'c' (99) minus 'a' (97) plus KEYCODE_A (29) gives 31, which is
                // KEYCODE_C. Only lowercase codes take this branch.
                keyEventValue = primaryCode - 'a' + KeyEvent.KEYCODE_A;
            } else if (primaryCode == -1) {
                // Space
                keyEventValue = KeyEvent.KEYCODE_SPACE;
            } else if (primaryCode == Keyboard.KEYCODE_CANCEL) {
                // Hide
                setVisibility(View.GONE);
                // Returning here skips the key event below, so cancel only hides the keyboard.
                return;
            } else if (primaryCode == Keyboard.KEYCODE_DELETE) {
                // Backspace
                keyEventValue = KeyEvent.KEYCODE_DEL;
            } else if (primaryCode == -20) {
                // DL
                if (bonusNotifier != null)
                    bonusNotifier.dispatchBonus(BonusType.DL_BONUS);
            } else if (primaryCode == -21) {
                // TL
                if (bonusNotifier != null)
                    bonusNotifier.dispatchBonus(BonusType.TL_BONUS);
            } else if (primaryCode == -22) {
                // DW
                if (bonusNotifier != null)
                    bonusNotifier.dispatchBonus(BonusType.DW_BONUS);
            } else if (primaryCode == -23) {
                // TW
                if (bonusNotifier != null)
                    bonusNotifier.dispatchBonus(BonusType.TW_BONUS);
            } else if (primaryCode == -24) {
                // Reset Bonus
                if (bonusNotifier != null)
                    bonusNotifier.dispatchBonus(BonusType.NO_BONUS);
            }


            // Every branch except cancel reaches this point. Bonus codes and unmatched codes leave
            // keyEventValue at 0, which is KEYCODE_UNKNOWN. Only a key-down is sent, with no
            // key-up after it.
            KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_DOWN, keyEventValue);
            targetView.dispatchKeyEvent(keyEvent);
        }

    }

    @Override
    public void onPress(int primaryCode) {

    }

    @Override
    public void onRelease(int primaryCode) {

    }

    @Override
    public void onText(CharSequence text) {
        // Not interested in this type of event
    }

    @Override
    public void swipeDown() {
        // Not interested in this type of event

    }

    @Override
    public void swipeLeft() {
        // Not interested in this type of event
    }

    @Override
    public void swipeRight() {
        // Not interested in this type of event
    }

    @Override
    public void swipeUp() {
        // Not interested in this type of event
    }

}
