/*
 * Note text attached to a Visita, stored in table nota with the parent's id, a creation time in
 * seconds and a visita flag of 1 or 0. A new note takes the current time and the flag 1, and the
 * comparator puts the newest note first.
 */
package com.brinera.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import android.content.ContentValues;
import android.content.Context;

import com.brinera.utils.Utils;

import java.util.Comparator;
import java.util.Date;

public class Nota extends DBentity {

    @Expose
    public int timestamp;
    @Expose
    @SerializedName("nota")
    public String testo;
    @Expose
    @SerializedName("visita")
    private int visita;
    private Visita visitaPadre;

    public Nota() {
        super();

        id = 0;

        Date oggi = new Date();
        // Stored in seconds so the value fits in an int.
        timestamp = (int) (oggi.getTime() / 1000);
        visita = 1;
    }

    @Override
    public Comparator<Nota> getComparator(Context context) {
        return (o1, o2) -> (o2.timestamp - o1.timestamp);
    }

    @Override
    public ContentValues getContentValues() {
        ContentValues cv = new ContentValues();
        // setMasterEntity must be called first, because the parent's id fills idVisita.
        cv.put("idVisita", visitaPadre.id);
        cv.put("nota", testo);
        cv.put("timestamp", timestamp);
        cv.put("visita", visita);

        return cv;
    }

    public String getDateTime() {
        // The value is widened to long before multiplying by 1000, so the milliseconds do not
        // overflow an int.
        return Utils.formatDateTime(((long) timestamp) * 1000);
    }

    public String getShortDate() {
        return Utils.formatDateDefault(((long) timestamp) * 1000);
    }

    @Override
    public int getSpeechEntity() {
        return 1;
    }

    @Override
    String getTableName() {
        return "nota";
    }

    public boolean isVisita() {
        return visita == 1;
    }

    @Override
    public void setContentValues(ContentValues cv) {
        testo = cv.getAsString("nota");
        timestamp = cv.getAsInteger("timestamp");
        visita = cv.getAsInteger("visita");
        if (cv.containsKey("id"))
            id = cv.getAsInteger("id");
    }

    @Override
    public void setMasterEntity(DBentity masterEntity) {
        this.visitaPadre = (Visita) masterEntity;
    }

    public void setVisita(boolean visita) {
        // Stored as 1 or 0 to match the integer column that setContentValues reads back.
        this.visita = visita ? 1 : 0;
    }

    @Override
    public Visita getMasterEntity() {
        return visitaPadre;
    }
}
