/*
 * Trace overlay for a 4x4 board whose cell centers are given in a 480x800 design space and scaled
 * to the view's real size. The view also forces itself to about that 3:5 aspect ratio.
 */
package com.sytetor.scramblesolver.ui;

import android.content.Context;
import android.graphics.Point;
import android.view.View;

public class RuzzleTraceOverlay extends TraceOverlay {
	private int designWidth = 480;
	private int designHeight = 800;
	
	public RuzzleTraceOverlay(Context context) {
		super(context);
		setWillNotDraw(false);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int measuredWidth = View.MeasureSpec.getSize(widthMeasureSpec);
		int measuredHeight = View.MeasureSpec.getSize(heightMeasureSpec);
		
		float aspectRatio = (float) measuredHeight / (float) measuredWidth;
		
		// Too tall: height becomes width times 5/3, so 720x1440 (ratio 2.0) becomes 720x1199. Too
		// wide: width becomes height times 0.6, so 600x800 (ratio 1.33) becomes 480x800. Ratios
		// from 1.66 to 1.67 pass unchanged.
		if (aspectRatio > 1.67) {
			measuredHeight = (int)((float)measuredWidth * 1.6666666f);
		}
		else if (aspectRatio < 1.66) {
			measuredWidth = (int)((float)measuredHeight * 0.6f);
		}
		
		setMeasuredDimension(measuredWidth, measuredHeight);
	}
	
	@Override
	protected void onSizeChanged(int width, int height, int oldw, int oldh){
	    // At 720x1200, xDensity and yDensity are both 1.5, so the first center (66, 263) maps to
	    // (99, 394).
	    float xDensity = (float)width / (float)designWidth;
	    float yDensity = (float)height / (float)designHeight;
	    
		// The list is rebuilt on each size change: sixteen centers, four per row, left to right,
		// top row first.
		cellCenters.clear();
		cellCenters.add(new Point((int)(66f * xDensity), (int)(263f * yDensity)));
		cellCenters.add(new Point((int)(181f * xDensity), (int)(263f * yDensity)));
		cellCenters.add(new Point((int)(296f * xDensity), (int)(263f * yDensity)));
		cellCenters.add(new Point((int)(411f * xDensity), (int)(263f * yDensity)));
		
		cellCenters.add(new Point((int)(66f * xDensity), (int)(381f * yDensity)));
		cellCenters.add(new Point((int)(181f * xDensity), (int)(381f * yDensity)));
		cellCenters.add(new Point((int)(296f * xDensity), (int)(381f * yDensity)));
		cellCenters.add(new Point((int)(411f * xDensity), (int)(381f * yDensity)));
		
		cellCenters.add(new Point((int)(66f * xDensity), (int)(499f * yDensity)));
		cellCenters.add(new Point((int)(181f * xDensity), (int)(499f * yDensity)));
		cellCenters.add(new Point((int)(296f * xDensity), (int)(499f * yDensity)));
		cellCenters.add(new Point((int)(411f * xDensity), (int)(499f * yDensity)));
		
		cellCenters.add(new Point((int)(66f * xDensity), (int)(617f * yDensity)));
		cellCenters.add(new Point((int)(181f * xDensity), (int)(617f * yDensity)));
		cellCenters.add(new Point((int)(296f * xDensity), (int)(617f * yDensity)));
		cellCenters.add(new Point((int)(411f * xDensity), (int)(617f * yDensity)));
		
		super.onSizeChanged(width, height, oldw, oldh);
	}
}
