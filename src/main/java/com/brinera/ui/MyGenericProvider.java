/*
 * Interface the generic adapter uses while loading, filtering, drawing and deleting its list
 * items.
 */
package com.brinera.ui;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.brinera.models.DBentity;

import java.util.HashMap;

public interface MyGenericProvider <T extends DBentity> {
    HashMap c();
    MyGenericViewHolder a(ViewGroup parent, LayoutInflater inflater);
    boolean b(DBentity item, String filter);
}
