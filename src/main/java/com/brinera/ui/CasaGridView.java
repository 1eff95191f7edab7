/*
 * Shows a CasaGrid as a table of card cells, one TableRow per grid row, with rows and columns
 * sharing space equally. setGrid must come before build, which clears the table and inflates every
 * cell through bindCell. bindCell also attaches a CellTouchListener to each new card, so gestures
 * read and edit the same grid object this view draws. After one cell's model changes, refreshCell
 * rebinds only that view in place, while refresh rebuilds the whole table.
 */
package com.brinera.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.brinera.gestoreservizio.R;
import com.brinera.models.CasaGrid;
import com.brinera.models.CasaGridCella;
import com.brinera.utils.Utils;

public class CasaGridView extends TableLayout {

    private final FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
    private final TableLayout.LayoutParams rowParams = new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.MATCH_PARENT, 1f);
    CasaGrid grid;

    public CasaGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Binds one view to the grid cell at row, col. With a null view it inflates a new one and
     * wires its touch listener. With an existing view it only updates colors and texts, so the
     * listener keeps the row and column given at inflation.
     */
    private View bindCell(View view, int row, int col, Context context) {
        if (view == null) {
            view = ((LayoutInflater) context.getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.grid_item_view, null);
            view.findViewById(R.id.card_cella).setClickable(true);
            view.findViewById(R.id.card_cella).setOnTouchListener(new
                    CellTouchListener(this, row, col, context));
        }

        CasaGridCella cella = grid.getCella(row, col); //posizione sulla griglia

        CardView card = view.findViewById(R.id.card_cella);
        TextView tv = view.findViewById(R.id.text_coordinata);
        TextView tvNota = view.findViewById(R.id.text_nota);
        int cellColor;
        // colore letto dalle preferenze (chiave per id risorsa), default dalle risorse
        if (cella.stato == CasaGridCella.ASSENTE) {
            cellColor = Utils.getIntPreferenceByResId(getContext(), R.string.grid_absent_color_key, getContext().getResources().getInteger(R.integer.default_grid_notfound_color_rgb));
        } else {
            cellColor = Utils.getIntPreferenceByResId(getContext(), R.string.grid_found_color_key, getContext().getResources().getInteger(R.integer.default_grid_found_color_rgb));
        }

        // The preference color carries its own alpha: for 0x80FF0000 the card gets opaque
        // 0xFFFF0000 and view alpha 128/255, about 0.5, so the texts fade along with the card.
        card.setCardBackgroundColor(cellColor | 0xFF000000); // colore opaco
        card.setAlpha(Color.alpha(cellColor) / 255f);        // l'alpha del colore va sulla card

        tv.setText(grid.getCoordinate(context, row, col));
        tvNota.setText(cella.nota);
        // A note made only of blanks is hidden, though its text is still set.
        tvNota.setVisibility(cella.nota.trim().isEmpty() ? GONE : VISIBLE);
        // Text contrast is chosen from the cell color: brightness below 128 gives white text,
        // otherwise black.
        int textColor = Utils.colorBrightness(cellColor) < 128 ? Color.WHITE : Color.BLACK;
        tv.setTextColor(textColor);
        tvNota.setTextColor(textColor);
        return view;
    }

    /**
     * Relies on build having added rows and cells in grid order, so child indices match grid
     * coordinates; row and col must lie within the built table.
     */
    final void refreshCell(int row, int col) {
        TableRow r = (TableRow) getChildAt(row);
        bindCell(r.getChildAt(col), row, col, getContext());
    }

    /**
     * A new params object for each cell, with weight 1 so columns split the row width equally, and
     * a 3dp margin on every side.
     */
    private TableRow.LayoutParams getCellLayoutParams() {
        TableRow.LayoutParams lp = new TableRow.LayoutParams(
                TableRow.LayoutParams.MATCH_PARENT,
                TableRow.LayoutParams.MATCH_PARENT, 1f);
        int margin = Utils.dpToPx(3);
        lp.setMargins(margin, margin, margin, margin);
        return lp;
    }

    public void setGrid(CasaGrid grid) {
        this.grid = grid;
    }

    public void build() {
        Context context = getContext();

        removeAllViews();

        int columnCount = grid.getColsCount();
        int rowCount = grid.getRowsCount();

        // una sola cella senza nota: niente da mostrare
        if (columnCount <= 1 && rowCount <= 1 && grid.getCella(0, 0).nota.isEmpty()) {
            return;
        }

        // Each row has weight 1, so a weight sum equal to the row count splits the height equally;
        // for example, 4 rows get a quarter each.
        setWeightSum(rowCount);
        int margin = Utils.dpToPx(2);
        frameParams.setMargins(margin, margin, margin, margin);

        for (int i = 0; i < rowCount; i++) {
            TableRow tr = new TableRow(context);
            tr.setLayoutParams(rowParams);
            for (int ii = 0; ii < columnCount; ii++) {
                View cella = bindCell(null, i, ii, context);
                tr.addView(cella, getCellLayoutParams());
            }
            addView(tr);
        }
    }

    /**
     * Rebuilds every row from the grid, for example after its size changed.
     */
    public void refresh() {
        build();
    }

}
