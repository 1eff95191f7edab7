package com.brinera.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.brinera.gestoreservizio.databinding.NumericControlViewBinding;

/**
 * Number field with a label (the android:hint of the layout tag) and minus/plus buttons that move
 * the value by the step, never below the minimum value.
 */
public class NumericControl extends FrameLayout {

    private final NumericControlViewBinding binding;
    private int minValue = 0;
    private int step = 1;

    public NumericControl(Context context, AttributeSet attrs) {
        super(context, attrs);
        binding = NumericControlViewBinding.inflate(LayoutInflater.from(context), this, true);

        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.hint});
        binding.label.setText(a.getText(0));
        a.recycle();

        // Every control holds a field with the same id, so the fields must not restore each
        // other's saved text: the control keeps its own number under its own id instead.
        binding.editText.setSaveEnabled(false);
        setValue(0);

        binding.minusButton.setOnClickListener(v -> stepBy(-step));
        binding.plusButton.setOnClickListener(v -> stepBy(step));
    }

    private void stepBy(int delta) {
        int old = getValue();
        int value = Math.max(minValue, old + delta);
        setValue(value);
        // The field's own input filters may refuse the new number: the old one stays then.
        if (getValue() != value) setValue(old);
    }

    /** The number in the field; 0 when it holds none (empty, or a lone minus sign). */
    public int getValue() {
        try {
            return Integer.parseInt(binding.editText.getText().toString().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public void setValue(int value) {
        binding.editText.setText(String.valueOf(value));
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Bundle state = new Bundle();
        state.putParcelable("super", super.onSaveInstanceState());
        state.putString("text", binding.editText.getText().toString());
        return state;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        Bundle bundle = (Bundle) state;
        super.onRestoreInstanceState(bundle.getParcelable("super"));
        binding.editText.setText(bundle.getString("text"));
    }

    public EditText getEditText() {
        return binding.editText;
    }

    public void setMinValue(int minValue) {
        this.minValue = minValue;
    }

    public void setStep(int step) {
        this.step = step;
    }
}
