/*
 * Opens the color palette dialog in one of two modes, both built on the colors from
 * Visita.getColors and laid out as a three-column grid. The multi-select mode preselects swatches
 * from a string of indices. When OK is pressed it turns the checked swatches into a
 * comma-separated index string and passes it to OnColorsDialogResult. The single-select mode maps
 * the clicked color back to a section index and hands it to OnSelectColorListener. If
 * Main.isSectionEnabled reports that section off, it first asks for confirmation, unless the
 * stored do-not-ask preference is set.
 */
package com.brinera.colorpicker;

import android.content.DialogInterface;
import android.content.SharedPreferences;

import androidx.fragment.app.FragmentActivity;
import androidx.preference.PreferenceManager;

import com.brinera.gestoreservizio.Main;
import com.brinera.gestoreservizio.R;
import com.brinera.models.Visita;
import com.brinera.ui.Dialogs;
import com.brinera.utils.Utils;

public abstract class ColorPicker {
    public static void showMultiSelectDialog(final FragmentActivity activity, String deniedColors, final OnColorsDialogResult listener) {
        int[] colors = Visita.getColors(activity);
        boolean[] selected = new boolean[colors.length];
        // Swatch k starts checked when the text of k occurs anywhere in deniedColors, the same
        // comma-separated form that onSelectionChanged produces below.
        for (int k = 0; k < colors.length; k++)
            if (deniedColors.contains("" + k))
                selected[k] = true;

        // Three columns, with large swatches on tablets and small ones
        // elsewhere.
        ColorPickerDialog picker = ColorPickerDialog.newMultiSelectInstance(R.string.select_holidays, colors, selected, 3, (Utils.isTablet(activity) ? ColorPickerDialog.SIZE_LARGE : ColorPickerDialog.SIZE_SMALL));
        picker.setOnColorSelectedListener(new ColorPickerPalette.OnColorSelectedListener() {
            @Override
            public void onSelectionChanged(boolean[] checked) {
                // Joins the indices of checked swatches with commas and no spaces: for checked =
                // {true,false,true} the result is "0,2", and with nothing checked it is the empty
                // string.
                StringBuilder denied = new StringBuilder();
                for (int z = 0; z < checked.length; z++)
                    if (checked[z]) {
                        if (denied.length() > 0)
                            denied.append(",");
                        denied.append(z);
                    }
                listener.onColorsChosen(denied.toString());
            }

            @Override
            public void onColorClicked(int color) {
            }

            @Override
            public void onCancel() {

            }
        });
        picker.show(activity.getSupportFragmentManager(), "col");
    }

    /**
     * selectedIndex is the index of the preselected swatch. A negative value
     * preselects nothing.
     */
    public static void showSingleSelectDialog(final FragmentActivity activity, int selectedIndex, final OnSelectColorListener listener) {
        boolean tablet = Utils.isTablet(activity);
        int[] colors = Visita.getColors(activity);
        ColorPickerDialog picker = ColorPickerDialog.newSingleSelectInstance(R.string.select_section, colors, selectedIndex, 3, (tablet ? ColorPickerDialog.SIZE_LARGE : ColorPickerDialog.SIZE_SMALL));
        picker.setOnColorSelectedListener(new ColorPickerPalette.OnColorSelectedListener() {
            @Override
            public void onSelectionChanged(boolean[] colors) {

            }

            @Override
            public void onColorClicked(int color) {
                // The dialog reports a color value, so it is turned back into a section index here
                // before any check.
                final int section = Visita.getColorIndexByColor(activity, color);
                final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
                boolean noConfirm = preferences.getBoolean(activity.getString(R.string.settings_no_update_confirm_key), false);
                // The listener is told at once if the section is enabled or the user opted out of
                // the prompt earlier; otherwise a confirm dialog with a checkbox decides.
                if (Main.isSectionEnabled(activity, section) || noConfirm)
                    listener.onColorSelected(section);
                else
                    Dialogs.ConfirmCheckbox.show(activity, activity.getString(R.string.section_not_enabled_title),
                            activity.getString(R.string.section_not_enabled),
                            activity.getString(R.string.do_not_ask_again_general), activity.getString(R.string.update), activity.getString(R.string.open_settings),
                            (dialog, which, confirmed)->{
                        if(which==DialogInterface.BUTTON_POSITIVE) {
                            listener.onColorSelected(section);
                            // The opt-out is stored only for a positive answer with the checkbox
                            // ticked, so later picks of disabled sections skip the prompt; commit
                            // writes synchronously.
                            if(confirmed)
                                preferences.edit().putBoolean(activity.getString(R.string.settings_no_update_confirm_key), true).commit();
                        }
                    });
            }

            @Override
            public void onCancel() {
            }
        });
        picker.show(activity.getSupportFragmentManager(), "cal");
    }

    public interface OnSelectColorListener {
        void onColorSelected(int section);
    }

    public interface OnColorsDialogResult {
        void onColorsChosen(String deniedColors);
    }
}
