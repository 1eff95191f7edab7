/*
 * Toolbar that blanks the built-in title and subtitle and shows them instead in TextViews from its
 * own inflated layout, so the whole title area can take a click listener. Each setTitle and
 * setSubtitle overload ends in the CharSequence version, which hides the matching view when the
 * text is null or empty.
 */
package com.brinera.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.brinera.gestoreservizio.R;

public class ClickableToolbar extends Toolbar {

    private TextView titleView;
    private TextView subtitleView;
    private LinearLayout titleArea;

    public ClickableToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        // super is called here because the overrides would touch titleView and subtitleView before
        // they are found.
        super.setTitle("");
        super.setSubtitle("");
        LayoutInflater.from(context).inflate(R.layout.ab_title, this, true);
        titleArea = findViewById(R.id.title_area);
        titleView = findViewById(R.id.title);
        subtitleView = findViewById(R.id.subtitle);
        titleView.setVisibility(View.GONE);
        subtitleView.setVisibility(View.GONE);
    }

    /**
     * The listener goes on the title_area container, not on the toolbar itself.
     */
    public void setOnTitleAreaClickListener(View.OnClickListener listener) {
        titleArea.setOnClickListener(listener);
    }

    @Override
    public void setSubtitle(int resId) {
        setSubtitle(getResources().getText(resId));
    }

    @Override
    public void setTitle(int resId) {
        setTitle(getResources().getText(resId));
    }

    @Override
    public void setSubtitle(CharSequence subtitle) {
        subtitleView.setText(subtitle);
        subtitleView.setVisibility(subtitle != null && subtitle.length() != 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setTitle(CharSequence title) {
        titleView.setText(title);
        titleView.setVisibility(title != null && title.length() != 0 ? View.VISIBLE : View.GONE);
    }
}
