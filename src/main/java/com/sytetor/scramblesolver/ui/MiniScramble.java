package com.sytetor.scramblesolver.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.sytetor.scramblesolver.GameType;
import com.sytetor.scramblesolver.SolverPrefs;

import java.util.ArrayList;

/**
 * Draws a 4x4 letter grid with an optional traced path. Cells are indexed row by row from 0 to 15.
 */
public class MiniScramble extends View
{
	private Paint gridPaint;
	private Paint textPaint;
	private Paint solutionPaint;
	private Paint pathPaint;
	private String[] letters = null;
	private ArrayList<Integer> solution = null;
	private int width = 0;
	private int height = 0;
	
	/********/
	/* Init */
	/********/
	
	public MiniScramble(Context context)
	{
		super(context);
		initPaints();
	}
	
	public MiniScramble(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initPaints();
	}
	
	private void initPaints()
	{
		setLayerType(LAYER_TYPE_SOFTWARE, null);
		gridPaint = new Paint();
		textPaint = new Paint();
		solutionPaint = new Paint();
		pathPaint = new Paint();
		
		gridPaint.setColor(Color.WHITE);
		textPaint.setColor(Color.WHITE);
		solutionPaint.setColor(Color.parseColor("#267F00"));	// green
		pathPaint.setColor(Color.parseColor("#FFCC00"));		// gold
		
		setWillNotDraw(false);
	}
	
	/*********/
	/* Views */
	/*********/
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		// Cached for onDraw and getPoint; both stay 0 until the first layout.
		width = w;
		height = h;
		super.onSizeChanged(w, h, oldw, oldh);
	}
	
	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		
		int letterSize = width/20;
		int circleSize = width/12;
		int lineWidth = width/15;
		
		int xIncrement = width/4;
		int yIncrement = height/4;
		// Under four pixels a cell has no size, and the loops below would never advance.
		if(xIncrement == 0 || yIncrement == 0)
			return;
		
		// Solution
		if(solution != null)
		{
			// The path is painted before the grid and letters so they sit on top of it. The first
			// cell gets a green dot and later cells get gold ones.
			for(int i = 0; i < solution.size(); i++)
			{
				Coordinate coord = getPoint(solution.get(i));
				pathPaint.setStrokeWidth(lineWidth);
				
				// Draw lines
				if(i < solution.size()-1)
				{
					Coordinate coord2 = getPoint(solution.get(i+1));
					canvas.drawLine(coord.centerX, coord.centerY, coord2.centerX, coord2.centerY, pathPaint);
				}
				
				// Start gets green dot
				if(i == 0)
					canvas.drawCircle(coord.centerX, coord.centerY, circleSize, solutionPaint);
				else
					canvas.drawCircle(coord.centerX, coord.centerY, circleSize, pathPaint);
			}
		}
		
		// Grid
		for(int x = 0; x <= width; x+= xIncrement)
		{
			// The final line is pulled in one pixel so it lands inside the view. With a width of
			// 400, the line at 400 is drawn at 399.
			x = (x == width) ? x-1 : x;
			canvas.drawLine(x, 0, x, height, gridPaint);
		}
		
		for(int y = 0; y <= height; y += yIncrement)
		{
			y = (y == height) ? y-1 : y;
			canvas.drawLine(0, y, width, y, gridPaint);
		}
		
		// Letters
		textPaint.setTextSize(yIncrement-letterSize);
		textPaint.setTextAlign(Paint.Align.CENTER);
		if(letters != null)
		{
			int letterIndex = 0;
			// The baseline sits letterSize above each cell's bottom edge. Letters are consumed row
			// by row, so the array needs one entry per cell.
			for(int y = yIncrement-letterSize; y < height; y += yIncrement)
			{
				for(int x = xIncrement/2; x < width; x += xIncrement)
				{
					canvas.drawText(letters[letterIndex++], x, y, textPaint);
				}
			}
		}
	}
	
	/*******************/
	/* Setting Letters */
	/*******************/
	
	public void setLetters(String[] letters)
	{
		// The caller's array is stored and then edited in place, so the caller sees the "qu"
		// changes too.
		this.letters = letters;
		
		// Translate any q's to "qu" 
		GameType gameType = GameType.values()[SolverPrefs.getGamePlaying(getContext())];
		
		for(int i = 0; i < letters.length; i++)
		{
			if(letters[i].equals("q"))
			{
				// Only these game types show q as "qu"; every other type keeps "q".
				if(gameType == GameType.SCRAMBLE_WITH_FRIENDS ||
					gameType == GameType.SCRAMBLE_WITH_FRIENDS_FREE ||
					gameType == GameType.BOGGLE_WITH_FRIENDS)
					letters[i] = "qu";
			}
		}
		
		invalidate();	// Force redraw
	}
	
	public void setSolution(ArrayList<Integer> solution)
	{
		this.solution = solution;
		invalidate();
	}
	
	/***********/
	/* Helpers */
	/***********/
	
	private Coordinate getPoint(int index)
	{
		Coordinate point = new Coordinate();
		// With a 400x400 view, index 6 is column 2, row 1, giving a centre of (250, 150).
		point.centerX = (width/4)*(index%4) + (width/8);
		point.centerY = (height/4)*(index/4) + (height/8);
		return point;
	}
	
	private class Coordinate
	{	
		public int centerX;
		public int centerY;
	}
}
