/*
 * Trace overlay for a 4x4 board: cell centers from a 480x800 design space are scaled to the view's
 * actual size on each size change. Unlike the Ruzzle version, it keeps the default measurement, so
 * the x and y scales can differ.
 */
package com.sytetor.scramblesolver.ui;

import android.content.Context;
import android.graphics.Point;

public class ScrambleTraceOverlay extends TraceOverlay {
	private int designWidth = 480;
	private int designHeight = 800;
	
	public ScrambleTraceOverlay(Context context) {
		super(context);
		setWillNotDraw(false);
	}
	
	@Override
	protected void onSizeChanged(int width, int height, int oldw, int oldh){
	    // At 1080x1920, xDensity is 2.25 and yDensity is 2.4, so the first center (72, 267) maps
	    // to (162, 640).
	    float xDensity = (float)width / (float)designWidth;
	    float yDensity = (float)height / (float)designHeight;
	    
		// Rebuilt from scratch in row-major order, four rows of four, before the superclass
		// receives the new size.
		cellCenters.clear();
		cellCenters.add(new Point((int)(72f * xDensity), (int)(267f * yDensity)));
		cellCenters.add(new Point((int)(185f * xDensity), (int)(267f * yDensity)));
		cellCenters.add(new Point((int)(297f * xDensity), (int)(267f * yDensity)));
		cellCenters.add(new Point((int)(409f * xDensity), (int)(267f * yDensity)));
		
		cellCenters.add(new Point((int)(72f * xDensity), (int)(378f * yDensity)));
		cellCenters.add(new Point((int)(185f * xDensity), (int)(378f * yDensity)));
		cellCenters.add(new Point((int)(297f * xDensity), (int)(378f * yDensity)));
		cellCenters.add(new Point((int)(409f * xDensity), (int)(378f * yDensity)));
		
		cellCenters.add(new Point((int)(72f * xDensity), (int)(491f * yDensity)));
		cellCenters.add(new Point((int)(185f * xDensity), (int)(491f * yDensity)));
		cellCenters.add(new Point((int)(297f * xDensity), (int)(491f * yDensity)));
		cellCenters.add(new Point((int)(409f * xDensity), (int)(491f * yDensity)));
		
		cellCenters.add(new Point((int)(72f * xDensity), (int)(603f * yDensity)));
		cellCenters.add(new Point((int)(185f * xDensity), (int)(603f * yDensity)));
		cellCenters.add(new Point((int)(297f * xDensity), (int)(603f * yDensity)));
		cellCenters.add(new Point((int)(409f * xDensity), (int)(603f * yDensity)));
		
		super.onSizeChanged(width, height, oldw, oldh);
	}
}
