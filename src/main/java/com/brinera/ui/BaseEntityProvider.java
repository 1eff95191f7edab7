package com.brinera.ui;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.brinera.models.DBentity;

import java.util.HashMap;

/**
 * Supplies, per entity type, the search match test, the row view holder and the entities of a
 * list, keyed by id.
 */
public interface BaseEntityProvider<T extends DBentity> {
    boolean matches(T dBentity, String str);

    BaseEntityViewHolder createViewHolder(ViewGroup viewGroup, LayoutInflater layoutInflater);

    HashMap getEntities();
}
