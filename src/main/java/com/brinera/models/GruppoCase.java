/*
 * Holds the Casa children of one Territorio and is stored in table gruppo_case with its
 * description and its parent territory's id. The children sit in a LinkedHashMap, so insertion
 * order is the group's order. setSortedList replaces that order and writes the children back, and
 * getOrdine gives this group's position among its territory's children.
 */
package com.brinera.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import android.content.ContentValues;
import android.content.Context;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class GruppoCase extends DBentity {

    public static final String CASE_JSON_ARRAY = "case";
    @Expose
    @SerializedName(CASE_JSON_ARRAY)
    private final LinkedHashMap<Integer, Casa> listCase = new LinkedHashMap<>();

    @Expose
    public String descrizione;
    private Territorio territorioPadre;

    public GruppoCase() {
        super();
        id = 0;
    }

    @Override
    public HashMap<Integer, Casa> getChildren() {
        return listCase;
    }

    @Override
    public Comparator<GruppoCase> getComparator(Context c) {
        return (o1, o2) -> o1.id - o2.id;
    }

    @Override
    public ContentValues getContentValues() {
        ContentValues cv = new ContentValues();
        // The parent must be set first, because its id goes into id_territorio. setContentValues
        // does not read that column back, so the parent comes only from setMasterEntity.
        cv.put("id_territorio", territorioPadre.id);
        cv.put("descrizione", descrizione);

        return cv;
    }

    public int getOrdine() {
        // The position follows the iteration order of the parent's children map; the result is -1
        // if this group is absent.
        return new ArrayList(getMasterEntity().getChildren().values()).indexOf(this);
    }

    @Override
    public int getSpeechEntity() {
        return 15;
    }

    @Override
    String getTableName() {
        return "gruppo_case";
    }

    @Override
    public void setContentValues(ContentValues cv) {
        descrizione = cv.getAsString("descrizione");
        if (cv.containsKey("id"))
            id = cv.getAsInteger("id");
    }

    @Override
    public void setMasterEntity(DBentity masterEntity) {
        this.territorioPadre = (Territorio) masterEntity;
    }

    public void setSortedList(List<Casa> lista) {

        listCase.clear();
        // Entries are keyed by id, so of several Casa objects sharing an id only the last is kept.
        for (Casa casa : lista)
            listCase.put(casa.id, casa);

        syncChildren();
    }

    @Override
    public Casa getChildById(int id) {
        return (Casa) super.getChildById(id);
    }

    @Override
    public Territorio getMasterEntity() {
        return territorioPadre;
    }
}
