/*
 * Draws and edits a four-by-four board of letters inside a TextView, where each cell can carry a
 * bonus. Every path shares three pieces of state: letters and bonuses, both row-major with sixteen
 * entries, and selected, the cell being edited. Letters reach setFocusedLetter either as committed
 * IME text through LetterInputConnection or as text changes caught by LetterWatcher. Each letter
 * fills the selected cell and moves the selection on; filling the last cell notifies an optional
 * listener. Touches choose the selected cell, delete clears backwards, bonus notifications tag the
 * selected cell, and every change ends with invalidate so onDraw repaints.
 */
package com.sytetor.scramblesolver.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.Editable;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.TextView;

import com.sytetor.scramblesolver.GameType;
import com.sytetor.scramblesolver.SolverPrefs;
import com.sytetor.scramblesolver.bonus.BonusListener;
import com.sytetor.scramblesolver.bonus.BonusNotifier;
import com.sytetor.scramblesolver.bonus.BonusType;

public class EditableMiniScramble extends TextView implements View.OnKeyListener, BonusListener {
    /**
     * Value held by an empty cell; reset and delete write it.
     */
    private final String emptyLetter = "";

    private final int gridSize = 4;

    private Context context;
    /**
     * A cell's index is row * gridSize + column, from 0 to 15; bonuses and selected use the same
     * numbering.
     */
    private String[] letters = new String[gridSize * gridSize];
    private BonusType[] bonuses = new BonusType[gridSize * gridSize];
    private OnLastLetterEnteredListener lastLetterListener = null;

    private Paint cellPaint = new Paint();
    private Paint dlPaint = new Paint();
    private Paint tlPaint = new Paint();
    private Paint dwPaint = new Paint();
    private Paint twPaint = new Paint();
    private Paint gridPaint = new Paint();
    private Paint textPaint = new Paint();
    private Paint selectionPaint = new Paint();
    private Rect cellRect = new Rect();

    private int width = 0;
    private int height = 0;

    /**
     * Delete never moves it below 0, and letter entry never moves it past 15.
     */
    private int selected = 0;

    public EditableMiniScramble(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public EditableMiniScramble(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    private void init() {
        // Fully transparent, so cells without a bonus show the view's background.
        cellPaint.setColor(0x00000000);

        gridPaint.setColor(0xFFFFFFFF);

        selectionPaint.setColor(0xFFFF0000);

        // Reads context, which both constructors set before calling init.
        setBonusColors();

        textPaint.setColor(0xFFFFFFFF);
        selectionPaint.setStrokeWidth(3);

        setWillNotDraw(false);

        // New arrays start out full of nulls, so reset fills them before anything is drawn.
        reset();

        // Text typed into the view reaches setFocusedLetter through this watcher; delete keys
        // arrive through onKey.
        addTextChangedListener(new LetterWatcher(context, this));
        setOnKeyListener(this);
    }

    public void setOnLastLetterEnteredListener(OnLastLetterEnteredListener listener) {
        this.lastLetterListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // onDraw and onTouchEvent both size the cells from these values.
        width = w;
        height = h;
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Example: a 400 by 400 view gives cells of 100, padding 20 and a text size of 80.
        int padding = width / 20;
        int cellWidth = width / gridSize;
        int cellHeight = height / gridSize;
        // Under four pixels a cell has no size, and the loops below would never advance.
        if (cellWidth == 0 || cellHeight == 0)
            return;
        Paint currentPaint;

        int letter = 0;

        // Draw cell backgrounds
        for (int x = 0; x < gridSize; x++) {
            for (int y = 0; y < gridSize; y++) {

                cellRect.left = x * cellHeight;
                cellRect.right = (x + 1) * cellHeight;
                cellRect.top = y * cellHeight;
                cellRect.bottom = (y + 1) * cellHeight;

                // Bonus lookup uses the same row-major index as letters and selected.
                switch (bonuses[(y * gridSize) + x]) {
                    case DL_BONUS:
                        currentPaint = dlPaint;
                        break;

                    case TL_BONUS:
                        currentPaint = tlPaint;
                        break;

                    case DW_BONUS:
                        currentPaint = dwPaint;
                        break;

                    case TW_BONUS:
                        currentPaint = twPaint;
                        break;

                    default:
                        currentPaint = cellPaint;
                }

                canvas.drawRect(cellRect, currentPaint);
            }
        }

        // Draw grid lines
        for (int x = 0; x <= width; x += cellWidth) {
            // A line at exactly width would fall just outside the canvas, so it is drawn one pixel
            // inside (at 399 for width 400). The next step still passes width, so the loop ends.
            if (x == width)
                x = x - 1;
            canvas.drawLine(x, 0, x, height, gridPaint);
        }

        for (int y = 0; y <= height; y += cellHeight) {
            if (y == height)
                y = y - 1;
            canvas.drawLine(0, y, width, y, gridPaint);
        }

        // Draw selected box
        int selX0 = (selected % gridSize) * cellHeight;
        int selX1 = ((selected % gridSize) + 1) * cellHeight;
        int selY0 = (selected / gridSize) * cellHeight;
        int selY1 = ((selected / gridSize) + 1) * cellHeight;

        // Example: selected 6 is column 2, row 1, so with 100-pixel cells the red box spans x 200
        // to 300 and y 100 to 200.
        canvas.drawLine(selX0, selY0, selX1, selY0, selectionPaint);
        canvas.drawLine(selX0, selY0, selX0, selY1, selectionPaint);
        canvas.drawLine(selX0, selY1, selX1, selY1, selectionPaint);
        canvas.drawLine(selX1, selY0, selX1, selY1, selectionPaint);

        // Draw text
        textPaint.setTextSize(cellHeight - padding);
        // Text is as tall as a cell minus the padding and is centered on each cell's middle.
        textPaint.setTextAlign(Paint.Align.CENTER);

        if (letters != null) {
            // Baselines start cellHeight - padding down the view and columns start half a cell in.
            // The inner loop crosses a row, so the letter index advances row-major. For a
            // 400-pixel square the baselines are 80, 180, 280 and 380, and the centers run from 50
            // to 350.
            for (int y = cellHeight - padding; y < height; y += cellHeight) {
                for (int x = cellWidth / 2; x < width; x += cellWidth) {
                    canvas.drawText(letters[letter], x, y, textPaint);
                    letter++;
                }
            }
        }

    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {

        // Describes a non-text field to the input method; anything it commits goes to
        // LetterInputConnection, not to the TextView's own text.
        outAttrs.actionLabel = null;
        outAttrs.label = "Test text";
        outAttrs.inputType = InputType.TYPE_NULL;
        outAttrs.imeOptions = EditorInfo.IME_ACTION_DONE;

        return new LetterInputConnection(this, false);
    }

    @Override
    public boolean onCheckIsTextEditor() {
        // Returning true marks this view as a text editor, so it is given an input method
        // connection.
        return true;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {

        boolean handled = false;

        // Only delete is handled here; every other key returns false and goes on to normal
        // handling.
        if (keyCode == KeyEvent.KEYCODE_DEL) {
            handled = true;
            // A press sends a key-down and a key-up; only the key-down deletes.
            if (event.getAction() != KeyEvent.ACTION_DOWN) return handled;
            // A filled cell is cleared in place. If the cell is empty, the selection moves back
            // one and that cell is cleared instead. Example: with cells 0 to 2 filled and the
            // selection on 3, one delete clears cell 2 and leaves the selection there. An empty
            // cell 0 stays as it is.
            if (letters[selected] != emptyLetter) {
                letters[selected] = emptyLetter;
            } else {
                if (selected > 0) {
                    selected--;
                    letters[selected] = emptyLetter;
                }
            }

            // The cell that ends up selected also loses its bonus.
            bonuses[selected] = BonusType.NO_BONUS;
            invalidate();
        }

        return handled;
    }

    /**
     * Input connection that passes each commit straight to the board instead of storing text in
     * the view.
     */
    static class LetterInputConnection extends BaseInputConnection {

        EditableMiniScramble scramble;
        private SpannableStringBuilder editable;

        public LetterInputConnection(View targetView, boolean fullEditor) {
            super(targetView, fullEditor);
            scramble = (EditableMiniScramble) targetView;
        }

        @Override
        public Editable getEditable() {
            // Created on first use and kept for the life of this connection.
            if (editable == null) {
                editable = (SpannableStringBuilder) Editable.Factory.getInstance().newEditable("Placeholder");
            }
            return editable;
        }

        @Override
        public boolean commitText(CharSequence text, int newCursorPosition) {
            // Commits pile up in the private editable, which is never read back. The board
            // receives the whole committed string as one cell, so a two-character commit fills a
            // single cell.
            getEditable().append(text);
            scramble.setFocusedLetter(text.toString());
            return true;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        float xTouch = event.getX();
        float yTouch = event.getY();

        // Example: y = 250 in a 400-pixel view gives 2.5, which truncates to row 2. A touch on the
        // far edge computes 4 and the check below ignores it.
        int row = (int) ((yTouch / height) * gridSize);

        int col = (int) ((xTouch / width) * gridSize);

        if (row < gridSize && col < gridSize) {
            selected = (row * gridSize) + col;
            invalidate();
        }

        // Returns false even after selecting; KeyboardTouchListener calls this method directly and
        // returns true itself.
        return false;
    }

    @Override
    public void onBonus(BonusType bonus) {
        // The bonus goes to whichever cell is selected when the notification arrives, so a cell
        // must be chosen before the bonus key is pressed.
        bonuses[selected] = bonus;
        invalidate();
    }

    public void setBonusHandler(BonusNotifier bonusNotifier) {
        // BonusNotifier skips duplicates, so calling this again with the same notifier does not
        // register twice.
        bonusNotifier.addListener(this);
    }

    public void setLetters(String[] letters) {
        // The caller's array is kept, not copied, and "q" entries are rewritten to "qu" inside it,
        // so the caller sees that change. A null entry throws on equals.
        this.letters = letters;

        for (int i = 0; i < this.letters.length; i++) {
            if (this.letters[i].equals("q")) {
                this.letters[i] = "qu";
            }
        }
        invalidate();
    }

    /**
     * Returns the live array, so writes by the caller change the board directly.
     */
    public String[] getLetters() {
        return letters;
    }

    public void setBonusValues(BonusType[] bonuses) {
        // Kept by reference; onDraw reads one entry per cell using the row-major index.
        this.bonuses = bonuses;
        invalidate();
    }

    public BonusType[] getBonusValues() {
        return bonuses;
    }

    /**
     * Clears the current arrays in place, so an array passed to setLetters is blanked as well.
     */
    public void reset() {
        selected = 0;

        for (int i = 0; i < letters.length; i++) {
            letters[i] = emptyLetter;
        }

        for (int i = 0; i < letters.length; i++) {
            bonuses[i] = BonusType.NO_BONUS;
        }

        invalidate();
    }

    public void setFocusedLetter(String letter) {

        // The letter goes into the selected cell and the selection moves on. At the last cell the
        // selection stays and the listener fires instead. Example: a letter entered at cell 15
        // fills it and notifies; another letter overwrites cell 15 and notifies again.
        if (selected < letters.length) {
            letters[selected] = letter;
        }

        if (selected < letters.length - 1) {
            selected++;
        } else {
            if (lastLetterListener != null) {
                lastLetterListener.onLastLetterEntered();
            }
        }
        invalidate();
    }

    private void setBonusColors() {
        // Both game families use the same four colors at alpha 160 of 255, swapped in pairs: DL
        // trades with TL, and DW trades with TW. Any other game type leaves the bonus paints at
        // the Paint defaults.
        GameType gameType = GameType.values()[SolverPrefs.getGamePlaying(context)];

        switch (gameType) {
            case BOGGLE_WITH_FRIENDS:
            case SCRAMBLE_WITH_FRIENDS_FREE:
            case SCRAMBLE_WITH_FRIENDS:
                dlPaint.setColor(Color.argb(160, 17, 132, 198));
                tlPaint.setColor(Color.argb(160, 109, 168, 86));
                dwPaint.setColor(Color.argb(160, 185, 87, 73));
                twPaint.setColor(Color.argb(160, 225, 149, 58));
                break;
            case RUZZLE_FREE:
            case RUZZLE:
                dlPaint.setColor(Color.argb(160, 109, 168, 86));
                tlPaint.setColor(Color.argb(160, 17, 132, 198));
                dwPaint.setColor(Color.argb(160, 225, 149, 58));
                twPaint.setColor(Color.argb(160, 185, 87, 73));
                break;
        }
    }

    /**
     * Sends any text that lands in the view to setFocusedLetter, then clears it, so the TextView's
     * own text stays empty.
     */
    static class LetterWatcher extends InputValidator {
        EditableMiniScramble scramble;

        public LetterWatcher(Context context, EditableMiniScramble scramble) {
            super(context);
            this.scramble = scramble;
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // The InputValidator handling runs before the text is taken.
            super.afterTextChanged(editable);

            if (editable.length() > 0) {
                scramble.setFocusedLetter(editable.toString());
                // Clearing fires afterTextChanged again with empty text, which the length check
                // ignores.
                editable.clear();
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    }

}
