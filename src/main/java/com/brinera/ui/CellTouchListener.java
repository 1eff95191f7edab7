/*
 * Holds one cell's coordinates, grid view and context, and passes every touch on that cell's card
 * to a GestureDetector driven by CellGestureListener.
 */
package com.brinera.ui;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

class CellTouchListener implements View.OnTouchListener {

    final CasaGridView gridView;
    final int row;
    final int col;
    final Context context;
    GestureDetector gestureDetector;

    CellTouchListener(CasaGridView gridView, int row, int col, Context context) {
        this.gridView = gridView;
        this.row = row;
        this.col = col;
        this.context = context;

        this.gestureDetector = new GestureDetector(gridView.getContext(), new CellGestureListener(this));
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        gestureDetector.onTouchEvent(event);
        // Returning false leaves the event unconsumed, so the clickable card still handles it.
        return false;
    }

}
