/*
 * Keeps a grid of CasaGridCella rows that is parsed from and saved to JSON with DBentity's Gson
 * and can be resized by rows and columns. The constructor falls back to a single cell when parsing
 * yields null. getCoordinate names a cell with a column letter and a row number, flipping either
 * axis according to a stored preference.
 */
package com.brinera.models;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import com.brinera.gestoreservizio.R;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class CasaGrid
{
    /**
     * Outer list is rows, inner lists are the cells of each row; the resize methods give every row
     * the same length.
     */
    private ArrayList<ArrayList<CasaGridCella>> cells = null;

    private String getLetter(int col)
    {
        // Only columns 1 to 26 get a letter; wider grids show "#".
        if (col < 1 || col > 26)
            return "#";

        // Column 3 gives 'A' + 2, which is C.
        char c = Character.toChars('A' + col - 1)[0];
        return Character.toString(c);
    }

    private void init()
    {
        cells = new ArrayList<ArrayList<CasaGridCella>>();
        cells.add(new ArrayList<CasaGridCella>());
        cells.get(0).add(new CasaGridCella());
    }

    private boolean load(String jsonData)
    {
        Type type = new TypeToken<ArrayList<ArrayList<CasaGridCella>>>(){}.getType();
        cells = DBentity.getGson().fromJson(jsonData, type);
        return (cells != null);
    }

    public CasaGridCella getCella(int row, int col)
    {
        return cells.get(row).get(col);
    }

    public int getColsCount()
    {
        // Width is read from the first row, relying on all rows being equally long.
        return cells.get(0).size();
    }

    public String getCoordinate(Context ctx, int row, int col)
    {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
        String coordinateType =
                prefs.getString(ctx.getString(R.string.numerazione_coordinate_pref_key), "0");
        // With 3 rows and 4 columns, cell row 0 col 0 is A1 for "0", D1 for "1" (4 - 0), A3 for
        // "2" (3 - 0) and D3 for "3"; an unset preference acts as "0" and any other value gives
        // "#".
        switch (coordinateType) {
            case "0":
                return getLetter(col + 1) + (row + 1);
            case "1":
                return getLetter(getColsCount() - col) + (row + 1);
            case "2":
                return getLetter(col + 1) + (getRowsCount() - row);
            case "3":
                return getLetter(getColsCount() - col) + (getRowsCount() - row);
        }
        return "#";
    }

    public int getRowsCount()
    {
        return cells.size();
    }

    public String save()
    {
        return DBentity.getGson().toJson(cells);
    }

    public void setColsNumber(int colsNumber)
    {
        // Each row is padded or trimmed at its end, so existing cells keep their column.
        for (ArrayList<CasaGridCella> row : cells) {
            while (row.size() < colsNumber) {
                row.add(new CasaGridCella());
            }
            while (row.size() > colsNumber) {
                row.remove(row.size() - 1);
            }
        }
    }

    public void setRowsNumber(int rowsNumber)
    {
        while (getRowsCount() < rowsNumber) {
            ArrayList<CasaGridCella> row = new ArrayList<CasaGridCella>();

            // New rows are filled to the first row's current width.
            while (row.size() < getColsCount()) {
                row.add(new CasaGridCella());
            }
            cells.add(row);
        }

        // Extra rows are removed from the bottom.
        while (getRowsCount() > rowsNumber)
            cells.remove(getRowsCount() - 1);
    }

    public CasaGrid(String jsonData)
    {
        // A null parse result leaves one absent cell, so the counts are at least 1.
        if (!load(jsonData))
            init();
    }
}
