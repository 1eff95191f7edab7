package com.brinera.ui;

import android.content.Context;
import android.text.util.Linkify;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Text view for a presentation's text: the links found in the text are clickable, through
 * {@link BetterLinkMovementMethod}, while a tap elsewhere stays a click on the view.
 */
public class ScriptureTextView extends AppCompatTextView {

    public ScriptureTextView(Context context) {
        this(context, null);
    }

    public ScriptureTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Map addresses are left out: finding them needs a WebView, which not every device has.
        setAutoLinkMask(Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES | Linkify.PHONE_NUMBERS);
        setMovementMethod(BetterLinkMovementMethod.getInstance());
    }
}
