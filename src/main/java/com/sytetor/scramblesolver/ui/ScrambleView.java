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

import com.sytetor.scramblesolver.bonus.BonusListener;
import com.sytetor.scramblesolver.bonus.BonusNotifier;
import com.sytetor.scramblesolver.bonus.BonusType;
import com.sytetor.scramblesolver.GameType;
import com.sytetor.scramblesolver.SolverPrefs;

/**
 * @desc: A custom view that renders a grid of letters and bonuses.
 *        Works with alternative input methods.
 */
public class ScrambleView extends TextView implements View.OnKeyListener, BonusListener
{
    // The value of a cell that has no letter
	private final String emptyCell = "";

    // The constant size of each grid dimension (width, height, etc.)
    private final int gridSize = 4;

    // List of the letters (top to bottom, left to right)
	private String letters[] = new String[gridSize * gridSize];

    // Bonus of each cell, which decides its background color (default is white)
    private BonusType[] bonuses = new BonusType[gridSize * gridSize];

	// Reference to an object that handles when the view is full
	private OnLastLetterEnteredListener lastLetterListener = null;
	
	// Paints used to draw various parts of the grid
	private Paint backgroundPaint = new Paint();
	private Paint doubleLetterPaint = new Paint();
	private Paint tripleLetterPaint = new Paint();
	private Paint doubleWordPaint = new Paint();
	private Paint tripleWordPaint = new Paint();
	private Paint borderPaint = new Paint();
	private Paint textPaint = new Paint();
	private Paint cursorPaint = new Paint();
	
	// Scratch variable for drawing cells without reallocations
	private Rect cellRect = new Rect();
	
	// Application-wide scaling for widgets that use px units
	private float density = 1;
	
	// Bounds of the view that we need to draw the game grid
	private int viewWidth = 0;
	private int viewHeight = 0;

	// Alpha (transparency) of the view. This value is applied to all graphical elements
	private int alpha = 255;

	// Selected cell
	private int selectedIndex = 0;

	// Context of the application
	private Context context;

	/**
	 * @desc: Constructor 1 of 2.
	 */
	public ScrambleView(Context context)
	{
		super(context);
		// Assigned before initialize(), which reads context through applyBonusColors and
		// FocusedLetterWatcher.
		this.context = context;
		
		initialize();
	}

	/**
	 * @desc: Constructor 2 of 2.
	 */
	public ScrambleView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		// Assigned before initialize() for the same reason as in the first constructor.
		this.context = context;
		
		initialize();
	}

	/**
	 * @desc: Initialize all instance variables and sets up the view.
	 */
	private void initialize()
	{
		// Render the view in software
		setLayerType(View.LAYER_TYPE_SOFTWARE, null);

		// Get the current DPI that helps scale some dp units
		density = getContext().getResources().getDisplayMetrics().density;

		// Set up the colors in the inner portion of the game grid and the text-related colrs
		backgroundPaint.setColor(Color.WHITE);

		// Apply the background colors of bonuses, which can change depending on the game being played
		applyBonusColors();

		borderPaint.setColor(Color.BLACK);
		textPaint.setColor(Color.BLACK);
		cursorPaint.setColor(Color.RED);
		
		// Set up the paint styles (rectangles just outline, cursor has a fairly large solid border)
		borderPaint.setStyle(Paint.Style.STROKE);
		cursorPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2.0f * density);
        cursorPaint.setStrokeWidth(3.0f * density);

		// Set -- nothing will be rendered without this line
		setWillNotDraw(false);

		// Create and clear the letters & bonuses
		clearBoard();

		// Put typed letters into the focused cell
		addTextChangedListener(new FocusedLetterWatcher(context, this));

		// Handle the situation where someone tries to backspace off the grid
        setOnKeyListener(this);
	}

	/**
	 * @desc: Public setter for the letterfulfilled listener.
	 */
	public void setOnLastLetterEnteredListener(OnLastLetterEnteredListener newLastLetterListener)
	{
		// Null is accepted; the last cell then fills without any notification.
		lastLetterListener = newLastLetterListener;
	}

	/**
	 * @desc: The view needs to know it's bounds and here is the place to make the question.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		int measuredWidth = View.MeasureSpec.getSize(widthMeasureSpec);
		int measuredHeight = View.MeasureSpec.getSize(heightMeasureSpec);
		// Keeps the view square by using the smaller offered size, whatever the spec modes; e.g.
		// 1080 by 1500 gives 1080 by 1080.
		int minDimension = Math.min(measuredWidth, measuredHeight);
		
		setMeasuredDimension(minDimension, minDimension);
	}
	
	/**
	 * @desc: Handle updates for when the size changes (do this in onSizeChanged).
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		// onDraw and onTouchEvent both read these; after the square measure they are normally
		// equal, so the centring offsets are zero.
		viewWidth = w;
		viewHeight = h;
        super.onSizeChanged(w, h, oldw, oldh);
	}

	/**
	 * @desc: Draw the game grid with the current cell marked as selected.
	 */
	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);

		// Shift for aspect ratios
		if (viewWidth > viewHeight)
		{
			// Centres the square grid along the longer side, e.g. 1000 wide and 800 tall shifts it
			// right by 100.
			canvas.translate((viewWidth - viewHeight) / 2, 0);
		}
		else if (viewHeight > viewWidth)
		{
			canvas.translate(0, (viewHeight - viewWidth) / 2);
		}

		// Calculate some commonly-used values
		int letterPadding = viewWidth / 20;
		// Cells come from the shorter side, e.g. an 800 square gives 200 per cell.
		int cellDimension = Math.min((viewWidth / gridSize), (viewHeight / gridSize));
		int cellBorder = cellDimension - (int)(3 * density);
		
		// Draw the grid the letters in it (if they're there)
		for (int x = 0; x < gridSize; x++)
		{
			for (int y = 0; y < gridSize; y++)
			{
				cellRect.left = x * cellDimension + cellBorder;
				cellRect.right = (x + 1) * cellDimension - cellBorder;
				cellRect.top = y * cellDimension + cellBorder;
				cellRect.bottom = (y + 1) * cellDimension - cellBorder;

				Paint whichPaint;

				// Index is column plus row times gridSize; bonuses needs at least 16 entries, none
				// null, since a switch on a null enum throws.
				switch (bonuses[x + y * gridSize])
				{
				case DL_BONUS:
					whichPaint = doubleLetterPaint;
					break;

				case TL_BONUS:
					whichPaint = tripleLetterPaint;
					break;

				case DW_BONUS:
					whichPaint = doubleWordPaint;
					break;

				case TW_BONUS:
					whichPaint = tripleWordPaint;
					break;

				default:
					whichPaint = backgroundPaint;
					break;
				}

				canvas.drawRect(cellRect, whichPaint);
				canvas.drawRect(cellRect, borderPaint);
			}
		}

		// Draw the border representing the current cell
		cellRect.left = selectedIndex % gridSize * cellDimension + cellBorder;
		// Maps the selected index back to column = index % gridSize and row = index / gridSize;
		// e.g. index 6 is column 2, row 1.
		cellRect.right = (selectedIndex % gridSize + 1) * cellDimension - cellBorder;
		cellRect.top = selectedIndex / gridSize * cellDimension + cellBorder;
		cellRect.bottom = (selectedIndex / gridSize + 1) * cellDimension - cellBorder;

		canvas.drawRect(cellRect, cursorPaint);

		// Draw the text. The font size should be set to be a little bit less than the cell size.
		textPaint.setTextSize(cellDimension - letterPadding);
		textPaint.setTextAlign(Paint.Align.CENTER);
		
		if (letters != null)
		{
            // The stored preference is used as an ordinal into GameType, so it must be in range.
            GameType gameType = GameType.values()[SolverPrefs.getGamePlaying(context)];

			for (int i = 0; i < letters.length; i++)
			{
				int letterX = i % gridSize * cellDimension + cellDimension / 2;
				// Baseline sits one padding above the cell bottom; with width 800, cell 200 and
				// padding 40, text size is 160 and a row-1 baseline is at 360.
				int letterY = i / gridSize * cellDimension + (cellDimension - letterPadding);

                // Entries must be non-null because equals is called on them; the array keeps "q"
                // and only the drawn string becomes "qu".
                String letter = letters[i];

                // Change letter to "qu" for games that use q as a wildcard
                if (letter.equals("q") && (gameType == GameType.SCRAMBLE_WITH_FRIENDS ||
                                           gameType == GameType.SCRAMBLE_WITH_FRIENDS_FREE ||
                                           gameType == GameType.BOGGLE_WITH_FRIENDS))
                {
                    letter = "qu";
                }

				canvas.drawText(letter, letterX, letterY, textPaint);
			}
		}
	}
	
	/**
	 * @desc: Set up the InputConnection object that talks to the input method.
	 */
    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs)
    {
        outAttrs.actionLabel = null;
        outAttrs.label = "Test text";
        // Declares no editable content type, so input methods may send key events, which onKey and
        // the text watcher handle.
        outAttrs.inputType = InputType.TYPE_NULL;
        outAttrs.imeOptions = EditorInfo.IME_ACTION_DONE;

        return new LetterInputConnection(this, false);
    }

    /**
     * @desc: Class that mediates interface between the EditText and the user (the view).
     */
    static class FocusedLetterWatcher extends InputValidator
    {
        ScrambleView view;

        public FocusedLetterWatcher(Context context, ScrambleView view)
        {
            super(context);
            this.view = view;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {
        }

        @Override
        public void afterTextChanged(Editable s)
        {
            // Runs the InputValidator step before the text is read.
            super.afterTextChanged(s);

            // Clearing below fires afterTextChanged again with empty text, and this check ends
            // that second pass. The whole text goes into one cell.
            if (s.length() > 0)
            {
                // The text "s" from the EditText has at least one new letter from an input method
                view.setFocusedLetter(s.toString());
                s.clear();
            }
        }
    }

    /**
     * @desc: Does not support editing, but it only needs to support
     *        adding new letters into the grid.
     */
    static class LetterInputConnection extends BaseInputConnection
    {
        ScrambleView view;
        private SpannableStringBuilder editableText;
        
        public LetterInputConnection(View targetView, boolean fullEditor)
        {
            super(targetView, fullEditor);
            
            view = (ScrambleView)targetView;
        }

        @Override
        public Editable getEditable()
        {
            if (editableText == null)
            {
                // Built on first request, with placeholder text; commitText appends to this same
                // buffer.
                editableText = (SpannableStringBuilder)Editable.Factory.getInstance().newEditable("Placeholder");
            }
            
            return editableText;
        }

        @Override
        public boolean commitText(CharSequence text, int newCursorPosition)
        {
            getEditable().append(text);

            // The whole committed text, whatever its length, becomes one cell value and moves the
            // cursor on.
            view.setFocusedLetter(text.toString());
            return true;
        }
    }

    @Override
    public boolean onCheckIsTextEditor()
    {
        // Tells the framework this view takes text input, so an input method can connect to it.
        return true;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event)
    {
        // Other keys return false and get normal handling.
        if (keyCode != KeyEvent.KEYCODE_DEL) return false;  // We only care about del key here!
        // A press sends a key-down and a key-up; only the key-down deletes.
        if (event.getAction() != KeyEvent.ACTION_DOWN) return true;

        boolean cellHadValue = (letters[selectedIndex] != emptyCell);

        // Delete on an empty cell first steps back one, then clears that cell; on a filled cell it
        // clears in place. At index 0 it clears cell 0 and stays there.
        if (!cellHadValue && selectedIndex > 0) selectedIndex--;
        letters[selectedIndex] = emptyCell;
        // Deleting a letter also drops that cell's bonus.
        bonuses[selectedIndex] = BonusType.NO_BONUS;
        invalidate();

        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        float xCoord = event.getX();
        float yCoord = event.getY();
        float focusRange;

        // Same centring offset as onDraw, so touches map onto the drawn grid; focusRange is the
        // grid's side length.
        if (viewWidth > viewHeight)
        {
            xCoord -= (viewWidth - viewHeight) / 2;
            focusRange = viewHeight;
        }
        else
        {
            yCoord -= (viewHeight - viewWidth) / 2;
            focusRange = viewWidth;
        }

        // Touches in the margin before the grid come out negative here.
        if (xCoord < 0 || yCoord < 0) return false;  // Return quickly if touch was outside the grid

        // Cell is the touch's fraction of the side, e.g. side 400 and x 250 gives 2.5, so column
        // 2. A touch at or past the far edge gives 4 and fails the check below.
        int gridY = (int)(yCoord / focusRange * gridSize);
        int gridX = (int)(xCoord / focusRange * gridSize);

        if ((gridX < gridSize) && (gridY < gridSize))
        {
            selectedIndex = gridX + gridY * gridSize;
            invalidate();
        }

        // Returns false even after selecting a cell.
        return false;
    }

    @Override
    public void onBonus(BonusType newBonus)
    {
        // The bonus always goes to the selected cell.
        bonuses[selectedIndex] = newBonus;
        invalidate();
    }
    
    public void setBonusHandler(BonusNotifier module)
    {
        module.addListener(this);
    }

    public boolean isFull()
    {
        // With no cells the loop never runs, so an empty array counts as full.
        boolean full = true;

        for (String letter : letters)
        {
            full = !letter.equals(emptyCell);
            if (!full) break;
        }

        return full;
    }

    public void setLetters(String letters[])
    {
        // Keeps the caller's array and rewrites its "q" entries to "qu" in place, for every game
        // type. Its length sets how many letters onDraw draws.
        this.letters = letters;

        for (int i = 0; i < this.letters.length; i++)
        {
            if (this.letters[i].equals("q"))
            {
                this.letters[i] = "qu";
            }
        }

        invalidate();
    }

    public String[] getLetters()
    {
        // Returns the live array; changes made through it appear on the next redraw.
        return letters;
    }

    public void setBonusValues(BonusType bonuses[])
    {
        // Stored as given; onDraw needs at least gridSize * gridSize entries.
        this.bonuses = bonuses;
        invalidate();
    }

    public BonusType[] getBonusValues()
    {
        return bonuses;
    }
    
	/**
	 * @desc: Removes all of the letters and bonuses from the grid.
	 */
	public void clearBoard()
	{
        // Typing starts again at the top-left cell.
        selectedIndex = 0;

		for (int i = 0; i < letters.length; i++)
		{
			letters[i] = emptyCell;
		}

        // Bounded by letters.length; both arrays hold gridSize * gridSize entries at construction.
        for (int i = 0; i < letters.length; i++)
        {
            bonuses[i] = BonusType.NO_BONUS;
        }

		invalidate();
	}
	
	/**
	 * @desc: Set the letter of the next cell in the grid.
	 */
	public void setFocusedLetter(String newLetter)
	{
		// On the last cell each new letter overwrites it and fires the listener again; the index
		// never passes the last cell.
		if (selectedIndex < letters.length)
		{
			letters[selectedIndex] = newLetter;
		}
        
		if (selectedIndex < letters.length - 1)
		{
			++selectedIndex;
		}
		else if (lastLetterListener != null)  // Throw event that lets another object take action
		{
			lastLetterListener.onLastLetterEntered();
		}
		
		invalidate();
	}
	
	/**
	 * @desc: Sets the transparency of the view (255 = opaque, 0 = invisible)
	 */
	public void setTransparency(int newAlpha)
	{
		// Assigned before applyBonusColors so the bonus colours are rebuilt with the new alpha, 0
		// to 255.
		alpha = newAlpha;

		applyBonusColors();

		backgroundPaint.setAlpha(newAlpha);
		doubleLetterPaint.setAlpha(newAlpha);
		tripleLetterPaint.setAlpha(newAlpha);
		doubleWordPaint.setAlpha(newAlpha);
		tripleWordPaint.setAlpha(newAlpha);
		borderPaint.setAlpha(newAlpha);
		textPaint.setAlpha(newAlpha);
		cursorPaint.setAlpha(newAlpha);
	}

    public void applyBonusColors()
    {
        GameType gameType = GameType.values()[SolverPrefs.getGamePlaying(context)];

        // Game types not listed keep whatever colours the bonus paints already hold.
        switch (gameType)
        {
            case RUZZLE:
            case RUZZLE_FREE:
                doubleLetterPaint.setColor(Color.argb(alpha, 109, 168, 86)); // Green
                tripleLetterPaint.setColor(Color.argb(alpha, 17, 132, 198)); // Blue
                doubleWordPaint.setColor(Color.argb(alpha, 225, 149, 58));   // Orange
                tripleWordPaint.setColor(Color.argb(alpha, 185, 87, 73));    // Red
                break;

            case SCRAMBLE_WITH_FRIENDS:
            case SCRAMBLE_WITH_FRIENDS_FREE:
            case BOGGLE_WITH_FRIENDS:
                doubleLetterPaint.setColor(Color.argb(alpha, 17, 132, 198));  // Blue
                tripleLetterPaint.setColor(Color.argb(alpha, 109, 168, 86));  // Green
                doubleWordPaint.setColor(Color.argb(alpha, 185, 87, 73));     // Red
                tripleWordPaint.setColor(Color.argb(alpha, 225, 149, 58));    // Orange
                break;
        }
    }
}
