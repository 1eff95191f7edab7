/*
 * A dialog fragment that shows a ColorPickerPalette and relays its events to one external
 * listener. The static factories call setup, which stores the title, columns and size as fragment
 * arguments and keeps the colors, selection and mode in fields. onCreate rereads the arguments and
 * restores those fields from saved state, and onCreateDialog builds the palette from them. Palette
 * clicks come back through onColorClicked, which updates the selection array and redraws.
 * Single-select closes on the first click, while multi-select waits for OK, which reports the
 * whole array through onSelectionChanged.
 */
package com.brinera.colorpicker;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.brinera.gestoreservizio.R;
import com.brinera.gestoreservizio.databinding.CalendarColorPickerDialogBinding;

public class ColorPickerDialog extends androidx.fragment.app.DialogFragment implements ColorPickerPalette.OnColorSelectedListener {

    public static final int SIZE_LARGE = 1;
    public static final int SIZE_SMALL = 2;

    protected AlertDialog dialog;

    protected ColorPickerPalette.OnColorSelectedListener listener;

    protected boolean singleSelect;

    protected int titleId = R.string.select_section;
    protected int columns;
    protected int swatchSize;

    protected int[] colors = null;
    /**
     * Parallel to colors: entry i says whether colors[i] is checked. Clicks change this array in
     * place, so it needs at least colors.length entries.
     */
    protected boolean[] selectedColors;
    CalendarColorPickerDialogBinding binding;

    public ColorPickerDialog() {
    }

    /**
     * Builds a selection of the given length with at most one entry set. A negative index leaves
     * all entries false, and an index at or past size throws ArrayIndexOutOfBoundsException. For
     * selected 1 and size 3 the result is {false,true,false}.
     */
    public static boolean[] createSelection(int selected, int size) {
        boolean[] result = new boolean[size];
        if (selected >= 0)
            result[selected] = true;
        return result;
    }

    public static ColorPickerDialog newSingleSelectInstance(int titleId, int[] colors, int selectedIndex, int columns, int size) {
        ColorPickerDialog dialog = new ColorPickerDialog();
        dialog.setup(titleId, colors, createSelection(selectedIndex, colors.length), columns, size, true);
        return dialog;
    }

    public static ColorPickerDialog newMultiSelectInstance(int titleId, int[] colors, boolean[] selectedColors, int columns, int size) {
        ColorPickerDialog dialog = new ColorPickerDialog();
        dialog.setup(titleId, colors, selectedColors, columns, size, false);
        return dialog;
    }

    /**
     * Does nothing until onCreateDialog has inflated the binding and colors are set, so
     * setColorsAndSelection may be called before the dialog exists.
     */
    private void updatePalette() {
        if (binding != null && binding.colorPickerPalette != null && colors != null)
            binding.colorPickerPalette.populate(colors, selectedColors);
    }

    public void setOnColorSelectedListener(ColorPickerPalette.OnColorSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Title, columns and size come from the arguments. Colors, selection and the single-select
        // flag come from the saved state below.
        if (getArguments() != null) {
            titleId = getArguments().getInt("title_id");
            columns = getArguments().getInt("columns");
            swatchSize = getArguments().getInt("size");
        }

        if (savedInstanceState != null) {
            colors = savedInstanceState.getIntArray("colors");
            selectedColors = (boolean[]) savedInstanceState.getSerializable("selected_color");
            singleSelect = savedInstanceState.getBoolean("single_select");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putIntArray("colors", colors);
        outState.putSerializable("selected_color", selectedColors);
        outState.putBoolean("single_select", singleSelect);
    }

    @Override
    public void onSelectionChanged(boolean[] selected) {
        if (listener != null) {
            listener.onSelectionChanged(selected);
        }
    }
    @Override
    public void onColorClicked(int color) {
        if (listener != null)
            listener.onColorClicked(color);
        // A target fragment that implements the palette listener also hears every click, after the
        // directly set listener.
        if (getTargetFragment() instanceof ColorPickerPalette.OnColorSelectedListener) {
            ((ColorPickerPalette.OnColorSelectedListener) getTargetFragment()).onColorClicked(color);
        }
        // Single-select checks every swatch whose value equals the clicked color, redraws, then
        // closes the dialog; the listener has already run with the clicked color by this point.
        if (singleSelect) {
            for (int c = 0; c < colors.length; c++)
                selectedColors[c] = colors[c] == color;
            binding.colorPickerPalette.populate(colors, selectedColors);
            dismiss();
        } else {
            // Multi-select flips only the first swatch with the clicked value and keeps the dialog
            // open; the result is reported only when OK is pressed.
            for (int c = 0; c < colors.length; c++)
                if(colors[c]==color) {
                    selectedColors[c] = !selectedColors[c];
                    break;
                }
            binding.colorPickerPalette.populate(colors, selectedColors);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final FragmentActivity activity = requireActivity();

        binding = CalendarColorPickerDialogBinding.inflate(LayoutInflater.from(activity));
        // init must come before any populate call, because it sets the swatch size, column count
        // and click listener that populate uses.
        binding.colorPickerPalette.init(swatchSize, columns, this);
        
        // Colors are normally present here, because setup or the saved state filled them; the
        // progress bar is hidden only in that case.
        if (colors != null) {
            binding.progressBar.setVisibility(View.GONE);
            updatePalette();
            binding.colorPickerPalette.setVisibility(View.VISIBLE);
        }
        // Only multi-select gets Cancel and OK buttons; the single-select dialog has none and ends
        // with a swatch click.
        if(!singleSelect) {
            dialog = new AlertDialog.Builder(activity)
                    .setTitle(titleId)
                    .setView(binding.getRoot())
                    .setNegativeButton(android.R.string.cancel, (dialog, which) -> {
                        dismiss();
                        onCancel();
                    })
                    .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                        // Hands the current selection array to the listener; the AlertDialog
                        // button then closes the dialog by itself.
                        onSelectionChanged(selectedColors);
                    })
                    .create();
            // Back is consumed here and, on release, closes the dialog like Cancel. Returning true
            // keeps the default handling from seeing it.
            dialog.setOnKeyListener((dialogInterface, keyCode, event) -> {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        dismiss();
                        onCancel();
                    }
                    return true;
                }
                return false;
            });
        } else
            dialog = new AlertDialog.Builder(activity)
                    .setTitle(titleId)
                    .setView(binding.getRoot())
                    .create();
        return dialog;
    }

    @Override
    public void onCancel() {
        if (listener != null)
            listener.onCancel();
    }
    public void setup(int titleId, int[] colors, boolean[] selectedColors, int columns, int size, boolean singleSelect) {
        this.singleSelect = singleSelect;
        saveArguments(titleId, columns, size);
        setColorsAndSelection(colors, selectedColors);
    }

    public void saveArguments(int titleId, int columns, int size) {
        Bundle args = new Bundle();
        args.putInt("title_id", titleId);
        args.putInt("columns", columns);
        args.putInt("size", size);
        setArguments(args);
    }

    public void setColorsAndSelection(int[] colors, boolean[] selected) {
        // Compares references, not contents, so passing the same arrays again skips the redraw
        // even if their entries changed.
        if (this.colors != colors || selectedColors != selected) {
            this.colors = colors;
            selectedColors = selected;
            updatePalette();
        }
    }
}
