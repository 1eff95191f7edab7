package com.brinera.ui;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

/**
 * Tag suggestions for the presentations' tag fields: a filterable list of the known tags, shown
 * in the drop-down of a MultiAutoCompleteTextView.
 */
public class TagAdapter extends ArrayAdapter<String> {

    public TagAdapter(Context context, ArrayList tags) {
        super(context, android.R.layout.simple_dropdown_item_1line, new ArrayList<String>(tags));
    }

    /** Replaces the suggestions with the given tags. */
    public void updateTags(ArrayList tags) {
        clear();
        addAll(tags);
    }
}
