/*
 * Works out where the sixteen cells of a four-by-four board sit on screen so a trace can be drawn
 * over them. On each size change it first subtracts the system navigation bar height if the device
 * reports a back key. It then places four rows between 30% and 72% of the remaining height and
 * four columns around the horizontal center at the same spacing. Finally it rebuilds the inherited
 * cellCenters list in row-major order and passes the reduced height to the superclass.
 */
package com.sytetor.scramblesolver.ui;

import android.content.Context;
import android.graphics.Point;
import android.util.Log;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;

public class BoggleTraceOverlay extends TraceOverlay {

    private int defaultWidth = 480;
    private int defaultHeight = 800;

    public BoggleTraceOverlay(Context context) {
        super(context);

        setWillNotDraw(false);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {

        // Subtract the navigation bar height when the device reports a back key
        if (KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK)) {
            int id;
            int result = 0;
            try {
                // getIdentifier returns 0 when the resource does not exist; result then stays 0
                // and the height is unchanged.
                id = getContext().getResources().getIdentifier("navigation_bar_height", "dimen", "android");
                if (id > 0) {
                    result = getContext().getResources().getDimensionPixelSize(id);
                }
            } catch (Exception e) {
                Log.e("%s", e.getMessage());
            }
            h = h - result;
        }

        // Rows are 14% of the height apart; with h = 800 they fall at 240, 352, 464 and 576.
        int row0 = (int)(30f * h / 100);
        int row1 = (int)((30f + ((72f-30f) / 3f)) * h / 100);
        int row2 = (int)((30f + (((72f-30f) / 3f) * 2f)) * h / 100);
        int row3 = (int)(72f * h / 100);

        // The distance from the first row center to the last, for example 336 when h = 800.
        int cellSize = row3 - row0;

        // Columns sit at plus or minus cellSize/2 and cellSize/6 from w/2, so they are also
        // cellSize/3 apart. With w = 480 and cellSize 336 they fall at 72, 184, 296 and 408.
        int col0 = (w/2) - cellSize / 2;
        int col1 = (w/2) - cellSize / 6;
        int col2 = (w/2) + cellSize / 6;
        int col3 = (w/2) + cellSize / 2;

        // Clearing first keeps the list at exactly sixteen points across repeated size changes; a
        // cell's index is row * 4 + column.
        cellCenters.clear();

        cellCenters.add(new Point(col0, row0));
        cellCenters.add(new Point(col1, row0));
        cellCenters.add(new Point(col2, row0));
        cellCenters.add(new Point(col3, row0));

        cellCenters.add(new Point(col0, row1));
        cellCenters.add(new Point(col1, row1));
        cellCenters.add(new Point(col2, row1));
        cellCenters.add(new Point(col3, row1));

        cellCenters.add(new Point(col0, row2));
        cellCenters.add(new Point(col1, row2));
        cellCenters.add(new Point(col2, row2));
        cellCenters.add(new Point(col3, row2));

        cellCenters.add(new Point(col0, row3));
        cellCenters.add(new Point(col1, row3));
        cellCenters.add(new Point(col2, row3));
        cellCenters.add(new Point(col3, row3));

        // The superclass receives the height with the navigation bar removed, not the height the
        // system reported.
        super.onSizeChanged(w, h, oldw, oldh);
    }
}
