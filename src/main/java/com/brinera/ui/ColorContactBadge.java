/*
 * Round contact badge built from a colored shape, a pressed-state overlay, a contact photo and an
 * initials text. Attributes set the padding, the photo margin, the quick-contact mode and whether
 * the badge is always clickable. setContactUri switches between the photo layout and the padded
 * initials layout, and a click opens the quick-contact card when a URI is set. setColor and
 * setStrokeColor tint a mutated shape, and color, stroke color and URI are saved and restored
 * through a Bundle.
 */
package com.brinera.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.ContactsContract;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.brinera.gestoreservizio.R;
import com.brinera.gestoreservizio.databinding.ColorContactBadgeBinding;
import com.brinera.utils.AsyncImageLoader;
import com.brinera.utils.Utils;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ColorContactBadge extends RelativeLayout {

    ColorContactBadgeBinding binding;
    private boolean alwaysClickable;
    private int paddingPx;
    private int color;
    private int strokeColor;
    private Uri contactUri;
    private int quickContactMode;

    public ColorContactBadge(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        binding = ColorContactBadgeBinding.inflate((LayoutInflater) getContext()
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE),
                this, true);

        TypedArray a = getContext().getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.ColorContactBadge,
                0, 0);

        alwaysClickable = a.getBoolean(R.styleable.ColorContactBadge_alwaysClickable, false);
        paddingPx = a.getDimensionPixelSize(R.styleable.ColorContactBadge_padding, Utils.dpToPx(10));
        int margin = a.getDimensionPixelSize(R.styleable.ColorContactBadge_margin, Utils.dpToPx(4));
        // Defaults: 10dp padding, 4dp photo margin, small quick contact.
        quickContactMode = a.getInt(R.styleable.ColorContactBadge_quickContactMode, ContactsContract.QuickContact.MODE_SMALL);
        a.recycle();

        // The margin from the attributes insets the photo view by the same amount on every side.
        MarginLayoutParams p = new LayoutParams(MarginLayoutParams.MATCH_PARENT, MarginLayoutParams.MATCH_PARENT);
        p.setMargins(margin, margin, margin, margin);
        binding.imageViewThird.setLayoutParams(p);
        setOnClickListener(view -> openContact());
    }

    /**
     * A badge with alwaysClickable shows the photo layout even without a contact, although
     * openContact then does nothing.
     */
    private boolean isInteractive() {
        return alwaysClickable || getContactUri() != null;
    }

    private GradientDrawable getShape() {
        // mutate keeps color and stroke changes from reaching other views that share the same
        // drawable.
        LayerDrawable d = ((LayerDrawable) binding.imageViewFirst.getDrawable().mutate());
        return (GradientDrawable) d.findDrawableByLayerId(R.id.shape);
    }

    public void openContact() {
        if (getContactUri() != null) {
            ContactsContract.QuickContact.showQuickContact(getContext(), this, getContactUri(),
                    quickContactMode, null);
        }
    }

    public int getColor() {
        return color;
    }

    public Uri getContactUri() {
        return contactUri;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // Assumes the state is the Bundle built by onSaveInstanceState; setContactUri also
        // reapplies the layout and reloads the photo.
        Bundle b = (Bundle) state;
        super.onRestoreInstanceState(b.getParcelable("superstate"));
        setColor(b.getInt("color"));
        setStrokeColor(b.getInt("strokeColor"));
        setContactUri(b.getParcelable("contactUri"));
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Bundle b = new Bundle();
        b.putParcelable("superstate", super.onSaveInstanceState());
        b.putInt("color", color);
        b.putInt("strokeColor", strokeColor);
        b.putParcelable("contactUri", contactUri);
        return b;
    }

    public void setColor(int color) {
        this.color = color;
        getShape().setColor(color);

        // A fresh ic_color_selected copy tinted with the badge color is shown only while the badge
        // is pressed, at half alpha (128 of 255), and is transparent otherwise.
        GradientDrawable shape = (GradientDrawable) ((LayerDrawable) getContext().getResources().getDrawable(R.drawable.ic_color_selected).mutate()).findDrawableByLayerId(R.id.shape);
        shape.setColor(color);
        StateListDrawable stateDrawable = new StateListDrawable();
        stateDrawable.setAlpha(128);
        stateDrawable.addState(new int[]{android.R.attr.state_pressed}, shape);
        stateDrawable.addState(new int[]{}, new ColorDrawable(Color.TRANSPARENT));
        binding.imageViewSecond.setImageDrawable(stateDrawable);

    }

    public void setContactUri(Uri contactUri) {
        this.contactUri = contactUri;

        // Interactive badges drop the padding and show the photo and pressed overlay instead of
        // the initials; other badges keep paddingPx around the shape and show the initials.
        if (isInteractive()) {
            binding.imageViewFirst.setPadding(0, 0, 0, 0);
            binding.textView.setVisibility(GONE);
            binding.imageViewThird.setVisibility(VISIBLE);
            binding.imageViewSecond.setVisibility(VISIBLE);
            setClickable(true);
        } else {
            binding.imageViewFirst.setPadding(paddingPx, paddingPx, paddingPx, paddingPx);
            binding.textView.setVisibility(VISIBLE);
            binding.imageViewThird.setVisibility(GONE);
            binding.imageViewSecond.setVisibility(GONE);
            setClickable(false);
        }

        AsyncImageLoader.load(getContext(), contactUri, binding.imageViewThird);
    }

    public void setInitialsText(String text) {
        // \b\w takes the first word character after each word boundary: "mario rossi" gives "MR",
        // and "Anna-Maria" gives "AM" because the hyphen is a boundary.
        Pattern pattern = Pattern.compile("\\b\\w", Pattern.MULTILINE);
        Matcher matcher = pattern.matcher(text);
        String initials = "";
        while (matcher.find()) {
            initials += matcher.group(0);
        }
        // Locale.ROOT keeps uppercasing independent of the device language. The text contrast uses
        // the current color, so setColor should run first.
        binding.textView.setText(initials.toUpperCase(Locale.ROOT));
        binding.textView.setTextColor(Utils.colorBrightness(getColor()) >= 128 ? Color.BLACK : Color.WHITE);
    }

    public void setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
        getShape().setStroke(1, strokeColor); // one pixel outline
    }
}
