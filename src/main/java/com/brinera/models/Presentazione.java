/*
 * Text with a comma-separated tag list and a preferita flag, stored in table presentazione. setTag
 * normalises the tag string, getTags splits it back into a list, and saveText joins the text and
 * the tags into one string.
 */
package com.brinera.models;

import com.google.gson.annotations.Expose;

import android.content.ContentValues;
import android.content.Context;

import java.util.ArrayList;
import java.util.Comparator;

public class Presentazione extends DBentity {

    public static String SEPARATOR = ",";

    @Expose
    public String testo;
    @Expose
    public String tag;
    @Expose
    public int preferita;

    public Presentazione() {
        id = 0;
        testo = "";
        tag = "";
        preferita = 0;
    }

    @Override
    public Comparator<Presentazione> getComparator(Context c) {

        // Higher preferita comes first; ties go to the higher id.
        return (o1, o2) -> {
            if (o1.preferita - o2.preferita == 0)
                return o2.id - o1.id;
            else
                return o2.preferita - o1.preferita;
        };
    }

    @Override
    public ContentValues getContentValues() {

        ContentValues cv = new ContentValues();
        cv.put("testo", testo);
        cv.put("tag", tag);
        cv.put("preferita", preferita);
        getTags();

        return cv;
    }

    @Override
    public int getSpeechEntity() {
        return 16;
    }

    @Override
    String getTableName() {
        return "presentazione";
    }

    public ArrayList<String> getTags() {
        ArrayList<String> tagsList = new ArrayList<>();
        // split takes a regex, but a comma has no special meaning in one, so it splits literally.
        // Pieces are trimmed and empty ones dropped: "a, ,b " gives [a, b].
        for (String t : tag.split(SEPARATOR))
            if (!t.trim().isEmpty())
                tagsList.add(t.trim());

        return tagsList;
    }

    @Override
    public String saveText(Context c) {
        // The tags go on a second line only when there are any.
        return testo + (tag.isEmpty() ? "" : System.lineSeparator() + tag);
    }

    @Override
    public void setContentValues(ContentValues cv) {
        testo = cv.getAsString("testo");
        tag = cv.getAsString("tag");
        preferita = cv.getAsInteger("preferita");

        if (cv.containsKey("id"))
            id = cv.getAsInteger("id");
    }

    public void setTag(String text) {
        if (text == null) {
            tag = "";
            return;
        }

        StringBuilder s = new StringBuilder();
        // Normalises to trimmed, non-empty pieces joined by ", ": " a,,b ,c" becomes "a, b, c".
        for (String t : text.split(SEPARATOR))
            if (!t.trim().isEmpty()) {
                if (s.length() > 0)
                    s.append(SEPARATOR + " ");
                s.append(t.trim());
            }

        tag = s.toString();
    }
}
