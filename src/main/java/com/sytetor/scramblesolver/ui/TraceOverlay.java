package com.sytetor.scramblesolver.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.view.View;

import java.util.ArrayList;

/**
 * @desc: A view that shows a series of lines and points representing a trace of letters used to form a word.
 */
public class TraceOverlay extends View
{
    /**
     * Each entry indexes cellCenters, so cellCenters needs a point for every index used.
     */
    protected ArrayList<Integer> solution = null; // The cell indices of the path to draw
    protected ArrayList<Point> cellCenters = new ArrayList<Point>(); // The 2d coordinates of each cell
    protected Paint startPaint = new Paint(); // Draws the starting circle around the first cell (points)
    protected Paint pathPaint = new Paint(); // Draws the points and lines from the start to the end of the trace
    protected int radius = 0; // The radius of each colored circle (in pixels).
    
    public TraceOverlay(Context context)
    {
        super(context);
        
        // Scale the circle size based on pixel density
        float density = getContext().getResources().getDisplayMetrics().density;
        
        // Set up paints
        startPaint.setColor(Color.parseColor("#A0267F00")); // Semi-transparent green
        pathPaint.setColor(Color.parseColor("#A0FFCC00"));  // Semi-transparent yellow
        pathPaint.setStrokeWidth(3.0f * density);
        // 10 dp in pixels; density 2 gives 20.
        radius = (int)(10.0f * density);
    }

    /**
     * @desc: Sets the path of cell indices to draw as a layer over the game board.
     */
    public void setSolution(ArrayList<Integer> solution)
    {
        // Keeps the caller's list; later changes to it show on the next draw.
        this.solution = solution;
        invalidate();
    }

    public void clearSolution()
    {
        // Needs setSolution first, since solution starts null; empties the caller's list in place.
        solution.clear();
        invalidate();
    }
    
    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        
        // Draw a line connecting the letters if we found a solution
        if (solution != null && solution.size() > 0)
        {
            // Lines are drawn before circles so circles cover line ends; n cells give n - 1
            // segments.
            for (int i = 0; i < solution.size(); i++)
            {
                Point point = cellCenters.get(solution.get(i));
                
                // Draw line to the next point, if there is one
                if (i < solution.size() - 1)
                {
                    Point nextPoint = cellCenters.get(solution.get(i + 1));
                    canvas.drawLine(point.x, point.y, nextPoint.x, nextPoint.y, pathPaint);
                }
                
                // Color the starting circle in green. Others are yellow.
                if (i == 0)
                {
                    canvas.drawCircle(point.x, point.y, radius, startPaint);
                }
                else
                {
                    canvas.drawCircle(point.x, point.y, radius, pathPaint);
                }
            }
        }
    }
}
