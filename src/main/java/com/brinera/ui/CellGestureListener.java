/*
 * Turns gestures on one grid cell into edits of the shared CasaGrid: a long press toggles the cell
 * state, a confirmed single tap shows a non-empty note, and a double tap opens a note editor. Each
 * change goes back through CasaGridView.refreshCell for that cell only. The editor also announces
 * saved changes with broadcasts limited to the app's own package. Row, column, grid view and
 * context all come from the owning CellTouchListener.
 */
package com.brinera.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import com.brinera.gestoreservizio.R;
import com.brinera.models.CasaGrid;
import com.brinera.models.CasaGridCella;
import com.brinera.utils.Utils;

class CellGestureListener extends GestureDetector.SimpleOnGestureListener {
    final CellTouchListener touchListener;

    CellGestureListener(CellTouchListener touchListener) {
        this.touchListener = touchListener;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {

        CasaGrid grid = touchListener.gridView.grid;
        final CasaGridCella cell = grid.getCella(touchListener.row, touchListener.col);
        if (!cell.nota.equals("")) {
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(touchListener.context);

            dialogBuilder.setTitle(touchListener.context.getResources().getString(R.string.note) + " " + touchListener.gridView.grid.getCoordinate(touchListener.context, touchListener.row, touchListener.col));
            dialogBuilder.setPositiveButton(android.R.string.ok, (dialog, which) -> {
            });

            dialogBuilder.setNeutralButton(R.string.edit,
                    (dialog, which) -> onDoubleTap(e));

            dialogBuilder.setMessage(cell.nota);
            dialogBuilder.create().show();
        }

        return super.onSingleTapConfirmed(e);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // The result of onDown only feeds the detector's return value, which CellTouchListener
        // ignores, so taps and long presses are still detected.
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

        //toggle assente <-> trovato
        CasaGrid grid = touchListener.gridView.grid;
        CasaGridCella cella = grid.getCella(touchListener.row, touchListener.col);
        // ASSENTE becomes TROVATO, and any other state becomes ASSENTE.
        cella.stato = (cella.stato == CasaGridCella.ASSENTE) ? CasaGridCella.TROVATO : CasaGridCella.ASSENTE;

        // The model was changed in place, so only this cell is rebound to pick up its new color.
        touchListener.gridView.refreshCell(touchListener.row, touchListener.col);
        Utils.vibrate(touchListener.gridView.getContext());

        super.onLongPress(e);
    }

    @SuppressWarnings("deprecation")
    @Override
    public boolean onDoubleTap(MotionEvent e) {

        final CasaGrid grid = touchListener.gridView.grid;

        final CasaGridCella cell = grid.getCella(touchListener.row, touchListener.col);
        // The context must be an Activity here, because its layout inflater is used.
        View dialogView = ((Activity) touchListener.context).getLayoutInflater().inflate(R.layout.dialog_edit_note, null);
        EditText et = dialogView.findViewById(R.id.editTextDialogUserInput);
        et.setText(cell.nota);

        final int row = touchListener.row, col = touchListener.col;
        final Context context = touchListener.context;
        // One listener serves all three buttons. OK and the neutral button both save the note,
        // refresh the cell and send refresh_menu. Only the neutral button also sends
        // transform_to_visit with the cell's column and row. Cancel saves nothing.
        DialogInterface.OnClickListener onClickListener = (dialog, which) -> {
            if (which == DialogInterface.BUTTON_POSITIVE
                    || which == DialogInterface.BUTTON_NEUTRAL) {
                cell.nota = et.getText().toString();
                touchListener.gridView.refreshCell(row, col);
                context.getApplicationContext().sendBroadcast(new Intent("refresh_menu").setPackage(context.getPackageName()));
            }
            if (which == DialogInterface.BUTTON_NEUTRAL) {  //Trasforma in V
                Intent intent = new Intent("transform_to_visit").setPackage(context.getPackageName());
                intent.putExtra("transform_to_visit_col", col);
                intent.putExtra("transform_to_visit_row", row);
                context.getApplicationContext().sendBroadcast(intent);
            }
        };
        final AlertDialog dialog = new AlertDialog.Builder(
                touchListener.context)
                .setTitle(touchListener.context.getResources().getString(R.string.edit_note) + " " + touchListener.gridView.grid.getCoordinate(touchListener.context, touchListener.row, touchListener.col))
                .setPositiveButton(android.R.string.ok, onClickListener)
                .setNegativeButton(android.R.string.cancel, onClickListener)
                .setNeutralButton("+" + touchListener.context.getString((R.string.title_screen2)), onClickListener)
                .setView(dialogView)
                .create();
        // Clears the window flags that block focus and input-method interaction and asks for the
        // soft keyboard, so the note field can be typed into as soon as the dialog opens.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        dialog.show();
        et.requestFocus();
        return super.onDoubleTap(e);
    }
}
