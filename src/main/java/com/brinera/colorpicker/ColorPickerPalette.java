/*
 * A table layout that arranges color swatches in fixed-width rows and forwards swatch clicks to a
 * listener. init must be called first to set the column count, the pixel sizes read from dimension
 * resources, and the listener. populate then rebuilds every row from a color array and a parallel
 * selection array. Each swatch is a frame whose check mark is shown or hidden when it is created
 * and whose color comes from a ColorStateDrawable. A click reports the swatch's color value rather
 * than its index.
 */
package com.brinera.colorpicker;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.brinera.gestoreservizio.R;
import com.brinera.gestoreservizio.databinding.CalendarColorPickerSwatchBinding;

public class ColorPickerPalette extends TableLayout {
    public ColorPickerPalette(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public OnColorSelectedListener listener;
    private int swatchSize;
    private int swatchMargin;
    private int columns;

    private void addToRow(TableRow row, View view, int rowNumber) {
        row.addView(view);
    }

    /**
     * Placeholders get the same size and margins as swatches, so a short last row keeps the
     * columns aligned.
     */
    private ImageView createPlaceholder() {
        ImageView placeholderImage = new ImageView(getContext());
        TableRow.LayoutParams params = new TableRow.LayoutParams(swatchSize, swatchSize);
        params.setMargins(swatchMargin, swatchMargin, swatchMargin, swatchMargin);
        placeholderImage.setLayoutParams(params);
        return placeholderImage;
    }

    private ColorPickerSwatch createSwatch(int color, boolean checked) {
        ColorPickerSwatch view = new ColorPickerSwatch(getContext(), color, checked, listener);

        TableRow.LayoutParams params = new TableRow.LayoutParams(swatchSize, swatchSize);
        params.setMargins(swatchMargin, swatchMargin, swatchMargin, swatchMargin);
        view.setLayoutParams(params);

        return view;
    }

    private TableRow createRow() {
        TableRow row = new TableRow(getContext());
        row.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return row;
    }

    /**
     * Clears and rebuilds all rows on each call; a null colors array leaves the current views
     * untouched. colorSelection must be at least as long as colors, and columns must be positive.
     * With 8 colors and 3 columns the rows hold 3, 3 and 2 swatches, and the last row gets one
     * placeholder.
     */
    public void populate(int[] colors, boolean[] colorSelection) {
        if (colors == null)
            return;
        removeAllViews();
        TableRow row = createRow();
        int rowElements = 0;
        int rowNumber = 0;

        for (int i = 0; i < colors.length; i++) {
            ColorPickerSwatch colorPickerSwatch = createSwatch(colors[i], colorSelection[i]);
            addToRow(row, colorPickerSwatch, rowNumber);
            rowElements++;
            // A full row is attached and a fresh one started, so no empty row is added when the
            // count divides evenly.
            if (rowElements == columns) {
                addView(row);

                row = createRow();
                rowElements = 0;
                rowNumber++;
            }
        }

        // Fill the last row with empty placeholders
        if (rowElements > 0) {
            while (rowElements != columns) {
                addToRow(row, createPlaceholder(), rowNumber);
                rowElements++;
            }
            addView(row);
        }
    }
    public void init(int size, int columns, OnColorSelectedListener listener) {
        this.columns = columns;
        Resources res = getResources();
        // Any size other than SIZE_LARGE falls back to the small dimensions.
        if (size == ColorPickerDialog.SIZE_LARGE) {
            swatchSize = res.getDimensionPixelSize(R.dimen.color_swatch_large);
            swatchMargin = res.getDimensionPixelSize(R.dimen.color_swatch_margins_large);
        } else {
            swatchSize = res.getDimensionPixelSize(R.dimen.color_swatch_small);
            swatchMargin = res.getDimensionPixelSize(R.dimen.color_swatch_margins_small);
        }
        this.listener = listener;
    }

    public interface OnColorSelectedListener {
        void onSelectionChanged(boolean[] selected);

        void onColorClicked(int color);

        void onCancel();
    }

    public static class ColorPickerSwatch extends FrameLayout implements View.OnClickListener {
        CalendarColorPickerSwatchBinding binding;

        private int color;
        private OnColorSelectedListener listener;

        public ColorPickerSwatch(Context context, int color, boolean checked, OnColorSelectedListener listener) {
            super(context);
            this.color = color;
            this.listener = listener;
            this.binding = CalendarColorPickerSwatchBinding.inflate(LayoutInflater.from(context), this, true);
            setColor(color);
            setChecked(checked);
            setOnClickListener(this);
        }

        private void setChecked(boolean checked) {
            if (checked) {
                binding.imageViewFirst.setVisibility(VISIBLE);
            } else
                binding.imageViewFirst.setVisibility(GONE);
        }

        @Override
        public void onClick(View v) {
            // Reports the color value, not its position, so callers map it back to an index by
            // value.
            if (listener != null)
                listener.onColorClicked(color);

        }
        protected void setColor(int color) {
            // The overlay drawable is the only layer; ColorStateDrawable tints it with the swatch
            // color.
            Drawable[] colorDrawable = new Drawable[]{getContext().getResources().getDrawable(R.drawable.overlay)};
            binding.imageViewSecond.setImageDrawable(new ColorStateDrawable(colorDrawable, color));
        }
    }
}
