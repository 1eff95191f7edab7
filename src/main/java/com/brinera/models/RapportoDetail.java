/*
 * Holds one day's activity entry of a monthly report: minutes, visits, several item counts, a type
 * flag and a note, stored in the rapporto_detail table through ContentValues keyed by column name.
 * Each entry belongs to a RapportoMaster set through setMasterEntity. The master's id becomes the
 * id_rapporto column, and its year and month supply the date for the weekday helpers, so the
 * master must be set before saving or asking for a weekday. Static preference helpers read report
 * options that the display methods here and in the master use to decide what to show.
 */
package com.brinera.models;

import com.google.gson.annotations.Expose;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import com.brinera.gestoreservizio.R;
import com.brinera.gestoreservizio.Speech;
import com.brinera.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Comparator;
import java.util.GregorianCalendar;

@SuppressLint("SimpleDateFormat")
public class RapportoDetail extends DBentity {
    @Expose
    public Integer minuti;
    @Expose
    public Integer visite;
    @Expose
    public Integer riviste;
    @Expose
    public Integer opuscoli;
    @Expose
    public Integer libri;
    @Expose
    public Integer volantini;
    @Expose
    public Integer pubblicazioni;
    @Expose
    public Integer video;
    @Expose
    public Integer giorno;
    @Expose
    public Integer tipo;
    @Expose
    public String nota;
    /**
     * Owning monthly report, null until setMasterEntity is called; getContentValues,
     * getDayOfTheWeek and getDayOfWeekShort dereference it and throw NullPointerException while it
     * is unset.
     */
    private RapportoMaster rm;

    /**
     * Starts every count at zero, type 0 (an hours entry per isTipoOre), empty note and today's
     * day of month, so a new entry can be saved without setting each field.
     */
    public RapportoDetail() {
        minuti = riviste = visite = libri = opuscoli = volantini = 0;
        pubblicazioni = video = 0;
        id = 0;
        tipo = 0;
        giorno = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        nota = "";
    }

    /**
     * Label for the second minutes type, read from default shared preferences with a string
     * resource as fallback; used by getHours here and by the master's totals and text.
     */
    public static String getTheocraticProjectsFieldName(Context c) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(c);
        return prefs.getString(c.getString(R.string.theocratic_projects_field_name_key), c.getString(R.string.default_theocratic_projects_field_name));
    }

    public static boolean isAdvancedReportEnabled(Context c) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(c);
        return prefs.getBoolean(c.getString(R.string.use_advanced_report_key), false);
    }

    public static boolean isTheocraticProjectsFieldEnabled(Context c) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(c);
        return prefs.getBoolean(c.getString(R.string.use_theocratic_projects_field_key), false);
    }

    @Override
    public Comparator<RapportoDetail> getComparator(final Context c) {
        return (RapportoDetail o1, RapportoDetail o2) ->
        {
            if (o2.giorno - o1.giorno != 0) {
                return o2.giorno - o1.giorno;
            } else {
                return o2.id - o1.id;
            }
        };
    }

    @Override
    public ContentValues getContentValues() {
        ContentValues v = new ContentValues();
        v.put("id_rapporto", rm.id);
        v.put("giorno", giorno);
        v.put("minuti", minuti);
        v.put("visite", visite);
        v.put("riviste", riviste);
        v.put("opuscoli", opuscoli);
        v.put("libri", libri);
        v.put("volantini", volantini);
        v.put("pubblicazioni", pubblicazioni);
        v.put("video", video);
        v.put("tipo", tipo);
        v.put("nota", nota);
        return v;
    }

    public int getDayOfTheWeek() {
        // mese is stored 1-based while Calendar months are 0-based, hence the minus one; the
        // result is a Calendar weekday constant.
        Calendar c = new GregorianCalendar(rm.anno, rm.mese - 1, giorno);
        return c.get(Calendar.DAY_OF_WEEK);
    }

    public String getDayOfWeekShort() {
        // Formats the same date as getDayOfTheWeek into the abbreviated weekday name of the
        // default locale.
        SimpleDateFormat dayFormat = new SimpleDateFormat("E");
        Calendar c = new GregorianCalendar(rm.anno, rm.mese - 1, giorno);
        return dayFormat.format(c.getTime());
    }

    public String getHours(Context c) {
        // Only non-hours entries with some minutes get the configured label appended; type 0 or
        // zero minutes give the plain formatted time.
        String theocraticMinutes = (tipo != 0) && (minuti != 0) ? " " + getTheocraticProjectsFieldName(c) : "";
        return Utils.formatMinutes(c, minuti) + theocraticMinutes;
    }

    @Override
    public int getSpeechEntity() {
        return 4;
    }

    @Override
    String getTableName() {
        return "rapporto_detail";
    }

    public String getTotalsString(Context c) {
        // Starts empty and joins one phrase per positive count in a fixed order; zero counts are
        // left out, so an entry with only minutes yields an empty string.
        String result = "";
        if (pubblicazioni > 0) {
            result = Speech.join(result, Speech.formatCount(c, pubblicazioni, 19));
        }
        if (video > 0) {
            result = Speech.join(result, Speech.formatCount(c, video, 20));
        }
        if (visite > 0) {
            result = Speech.join(result, Speech.formatCount(c, visite, 0));
        }
        if (volantini > 0) {
            result = Speech.join(result, Speech.formatCount(c, volantini, 13));
        }
        if (riviste > 0) {
            result = Speech.join(result, Speech.formatCount(c, riviste, 7));
        }
        if (opuscoli > 0) {
            result = Speech.join(result, Speech.formatCount(c, opuscoli, 8));
        }
        if (libri > 0) {
            result = Speech.join(result, Speech.formatCount(c, libri, 9));
        }

        return result;
    }

    public boolean hasNota() {
        return nota != null && !nota.trim().isEmpty();
    }

    /**
     * A null type is treated the same as type 0.
     */
    public boolean isTipoOre() {
        return (tipo == null) || (tipo == 0);
    }

    @Override
    public void setContentValues(ContentValues v) {
        pubblicazioni = v.getAsInteger("pubblicazioni");
        video = v.getAsInteger("video");
        volantini = v.getAsInteger("volantini");
        libri = v.getAsInteger("libri");
        opuscoli = v.getAsInteger("opuscoli");
        riviste = v.getAsInteger("riviste");
        visite = v.getAsInteger("visite");
        minuti = v.getAsInteger("minuti");
        giorno = v.getAsInteger("giorno");
        tipo = v.getAsInteger("tipo");
        nota = v.getAsString("nota");
        id = v.getAsInteger("id");
    }

    @Override
    public void setMasterEntity(DBentity master) {
        // The cast needs a RapportoMaster; any other DBentity type throws ClassCastException here.
        rm = (RapportoMaster) master;
    }

    @Override
    public RapportoMaster getMasterEntity() {
        return rm;
    }
}
