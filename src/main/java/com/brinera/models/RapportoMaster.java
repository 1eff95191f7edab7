/*
 * Represents one month's report: year, month, study count and note stored in rapporto_master, plus
 * the day entries that refer to it through id_rapporto. Day entries are loaded lazily on the first
 * getChildren call. Totals come from one SQL sum over rapporto_detail run by updateTotals and stay
 * cached in the totale fields until it runs again. The totals feed getTotalsString for a one-line
 * summary and saveText for a multi-line text that can add a sum of earlier months, and the year
 * decides whether the newer publications and video fields are reported.
 */
package com.brinera.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;

import androidx.preference.PreferenceManager;

import com.brinera.gestoreservizio.R;
import com.brinera.gestoreservizio.Speech;
import com.brinera.utils.Utils;

import java.util.Calendar;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Locale;

public class RapportoMaster extends DBentity {
    /**
     * JSON key under which Gson serializes the day-entry map.
     */
    private final static String RAPPORTODETAIL_JSON_ARRAY = "rapportidetail";
    @Expose
    public Integer anno;
    @Expose
    public Integer mese;
    @Expose
    public Integer studi;
    @Expose
    public String nota;
    @Expose
    @SerializedName(RAPPORTODETAIL_JSON_ARRAY)
    private HashMap<Integer, RapportoDetail> listRapportoDetail = null;
    /**
     * Cached sums, filled all at once by updateTotals; null means not yet computed.
     */
    private Integer totaleMinuti;
    private Integer totaleMinutiLDC;
    private Integer totaleVisite;
    private Integer totaleRiviste;
    private Integer totaleOpuscoli;
    private Integer totaleLibri;
    private Integer totaleVolantini;
    private Integer totalePubblicazioni;
    private Integer totaleVideo;

    /**
     * Defaults to the current year and month, storing the month 1-based as Calendar month plus
     * one.
     */
    public RapportoMaster() {
        studi = id = 0;
        nota = "";

        Calendar c = Calendar.getInstance();
        anno = c.get(Calendar.YEAR);
        mese = c.get(Calendar.MONTH) + 1;
    }

    @Override
    public HashMap<Integer, RapportoDetail> getChildren() {
        // Loads only on the first call, passing loadDB a where clause on this id, a newest-first
        // order and this master; later calls return the same map without reloading.
        if (listRapportoDetail == null) {
            listRapportoDetail = new HashMap<>();
            new RapportoDetail().loadDB(listRapportoDetail, "id_rapporto = " + id, "giorno desc, id desc ", this);
        }
        return listRapportoDetail;
    }

    @Override
    public Comparator<RapportoMaster> getComparator(final Context c) {
        return (RapportoMaster o1, RapportoMaster o2) ->
        {
            if (o2.anno - o1.anno == 0) {
                if (o2.mese - o1.mese != 0) {
                    return o2.mese - o1.mese;
                } else {
                    return o2.id - o1.id;
                }
            } else {
                return o2.anno - o1.anno;
            }
        };
    }

    @Override
    public ContentValues getContentValues() {
        // Writes only the four own columns; totals and day entries are not stored in this table.
        ContentValues v = new ContentValues();
        v.put("anno", anno);
        v.put("mese", mese);
        v.put("studi", studi);
        v.put("nota", nota);
        return v;
    }

    public int getMinutiStimati() {
        // Projects the month's minutes: for the current month before its last day, scales the
        // total by days in month over today's day with integer division, e.g. 600 minutes on day
        // 10 of a 30-day month gives 30*600/10 = 1800. Any other month, or the last day, returns
        // the real total.
        Calendar c = Calendar.getInstance();
        if (c.get(Calendar.YEAR) == anno &&
                (c.get(Calendar.MONTH) + 1) == mese &&
                (Utils.daysInMonth(mese, anno) != c.get(Calendar.DAY_OF_MONTH)))
            return Utils.daysInMonth(mese, anno) * getTotaleMinuti() / c.get(Calendar.DAY_OF_MONTH);
        else
            return getTotaleMinuti();
    }

    public String getMonthAndYear() {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.set(Calendar.MONTH, mese - 1);
        c.set(Calendar.YEAR, anno);
        // %1$tB %1$tY formats the same calendar argument twice, as full month name and year in the
        // default locale.
        return String.format(Locale.getDefault(), "%1$tB %1$tY", c);
    }

    @Override
    public int getSpeechEntity() {
        return 3;
    }

    @Override
    String getTableName() {
        return "rapporto_master";
    }

    public Integer getTotaleLibri() {
        // Most getters test totaleMinuti rather than their own field; this holds because
        // updateTotals sets every total in the same pass.
        if (totaleMinuti == null) updateTotals();
        return totaleLibri;
    }

    public Integer getTotaleMinuti() {
        if (totaleMinuti == null) updateTotals();
        return totaleMinuti;
    }

    public Integer getTotaleMinutiLDC() {
        if (totaleMinutiLDC == null) updateTotals();
        return totaleMinutiLDC;
    }

    public Integer getTotaleOpuscoli() {
        if (totaleMinuti == null) updateTotals();
        return totaleOpuscoli;
    }

    public Integer getTotalePubblicazioni() {
        // From 2016 on only the publications column counts; earlier reports add riviste, opuscoli,
        // libri and volantini, e.g. 2 + 3 + 1 + 0 + 4 = 10.
        if (totaleMinuti == null) updateTotals();
        if (isNew2016Report()) {
            return totalePubblicazioni;
        }
        return totalePubblicazioni + getTotaleRiviste() + getTotaleOpuscoli() + getTotaleLibri() + getTotaleVolantini();
    }

    public Integer getTotaleRiviste() {
        if (totaleMinuti == null) updateTotals();
        return totaleRiviste;
    }

    public Integer getTotaleVideo() {
        if (totaleMinuti == null) updateTotals();
        return totaleVideo;
    }

    public Integer getTotaleVisite() {
        if (totaleMinuti == null) updateTotals();
        return totaleVisite;
    }

    public Integer getTotaleVolantini() {
        if (totaleMinuti == null) updateTotals();
        return totaleVolantini;
    }

    public String getTotalsString(Context c) {
        // Appends the projected figure after the previsti text only when it differs from the real
        // total, which can happen only for the current month before its last day.
        String result = Utils.formatMinutes(c, getTotaleMinuti());
        if (getTotaleMinuti().intValue() != getMinutiStimati()) {
            result += " " + c.getResources().getString(R.string.previsti) + " " + Utils.formatMinutes(c, getMinutiStimati());
        }

        if (getTotaleMinutiLDC() > 0) {
            result = Speech.join(result, Utils.formatMinutes(c, getTotaleMinutiLDC()) + " " + RapportoDetail.getTheocraticProjectsFieldName(c));
        }
        // Publications and video appear only from 2016 on; earlier reports show the separate item
        // counts that follow instead.
        if (isNew2016Report() && (getTotalePubblicazioni() > 0)) {
            result = Speech.join(result, Speech.formatCount(c, getTotalePubblicazioni(), 19));
        }
        if (isNew2016Report() && (getTotaleVideo() > 0)) {
            result = Speech.join(result, Speech.formatCount(c, getTotaleVideo(), 20));
        }
        if (getTotaleVisite() > 0) {
            result = Speech.join(result, Speech.formatCount(c, getTotaleVisite(), 0));
        }
        if (getTotaleVolantini() > 0) {
            result = Speech.join(result, Speech.formatCount(c, getTotaleVolantini(), 13));
        }
        if (getTotaleRiviste() > 0) {
            result = Speech.join(result, Speech.formatCount(c, getTotaleRiviste(), 7));
        }
        if (getTotaleOpuscoli() > 0) {
            result = Speech.join(result, Speech.formatCount(c, getTotaleOpuscoli(), 8));
        }
        if (getTotaleLibri() > 0) {
            result = Speech.join(result, Speech.formatCount(c, getTotaleLibri(), 9));
        }
        // studi is a stored field of this report, not a sum over day entries.
        if (studi > 0) {
            result = Speech.join(result, Speech.formatCount(c, studi, 10));
        }

        return result;
    }

    public boolean haMinutiInEccesso() {
        // True only above one hour with a partial hour left, e.g. 125 minutes gives true while 120
        // and 45 give false; saveText drops those extra minutes.
        return (getTotaleMinuti() % 60) != 0 && getTotaleMinuti() > 60;
    }

    public boolean isNew2016Report() {
        // Year threshold that switches both the report layout and what getTotalePubblicazioni
        // includes.
        return anno >= 2016;
    }

    public boolean isOfMonth(Calendar c) {
        return c.get(Calendar.MONTH) + 1 == mese && c.get(Calendar.YEAR) == anno;
    }

    public boolean meseGiaInviato(Context c) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(c);
        // Reads the last reported month as text; with nothing stored, no month counts as sent.
        String meseInviato = prefs.getString(c.getString(R.string.last_month_reported_key), null);
        if (meseInviato == null) {
            return false;
        } else {
            String[] sList = meseInviato.split("-");
            // Splits the text at the hyphen as year then month and compares year*100+month, so any
            // report at or before the stored month counts as sent, e.g. a stored month 11 covers
            // month 3 of that year but not month 1 of the next. Text without a hyphen or with
            // non-numeric parts throws here.
            int sentDate = Integer.parseInt(sList[0]) * 100 + Integer.parseInt(sList[1]);
            int currentDate = anno * 100 + mese;

            if (currentDate <= sentDate)
                return true;
            else
                return false;
        }
    }

    @Override
    public String saveText(Context c) {
        // Uses this report's own study count and note.
        return saveText(c, studi, nota);
    }

    @Override
    public void setContentValues(ContentValues v) {
        anno = v.getAsInteger("anno");
        mese = v.getAsInteger("mese");
        studi = v.getAsInteger("studi");
        nota = v.getAsString("nota");
        id = v.getAsInteger("id");
    }

    public void updateTotals() {
        // Sums all day rows of this report in one query. Minutes are split by tipo, 0 into
        // totaleMinuti and 1 into totaleMinutiLDC, so entries with any other tipo count in
        // neither.
        String cols = "id_rapporto";
        String tableName = "rapporto_detail";
        String select = String.format(Locale.US, "select sum(%s),sum(%s),sum(%s),sum(%s),sum(%s),sum(%s),sum(%s),sum(%s),sum(%s)  from %s where %s = %d",
                "case when tipo = 0 then minuti else 0 end",
                "case when tipo = 1 then minuti else 0 end",
                "riviste", "visite", "opuscoli", "libri", "volantini", "pubblicazioni", "video", tableName, cols, id);
        Cursor c = getDB().rawQuery(select, null);
        // Column indexes follow the select list, where riviste comes before visite; changing that
        // order without changing these indexes would mix up the totals.
        if (c.moveToFirst()) {
            totaleMinuti = c.getInt(0);
            totaleMinutiLDC = c.getInt(1);
            totaleRiviste = c.getInt(2);
            totaleVisite = c.getInt(3);
            totaleOpuscoli = c.getInt(4);
            totaleLibri = c.getInt(5);
            totaleVolantini = c.getInt(6);
            totalePubblicazioni = c.getInt(7);
            totaleVideo = c.getInt(8);
        }
        c.close();
    }

    /**
     * Builds the shareable text: a header from the activity_of resource, one line per positive
     * total, the study count passed as conoscenze and the trimmed note. The two parameters are
     * used in place of the stored studi and nota.
     */
    public String saveText(Context c, int conoscenze, String nota) {
        Calendar cal = Calendar.getInstance();
        // The day is set to 1 first, as in getMonthAndYear, so the month cannot roll forward; the
        // calendar is passed to the activity_of format string for the header.
        cal.set(Calendar.DAY_OF_MONTH, 1);
        cal.set(Calendar.MONTH, mese - 1);
        cal.set(Calendar.YEAR, anno);
        String result = String.format(Locale.getDefault(), c.getString(R.string.activity_of), cal);
        if (getTotaleMinuti() > 0) {
            // Above one hour the leftover minutes are cut to whole hours, e.g. 125 becomes 120,
            // while 50 stays 50.
            result += Utils.formatMinutesSpoken(c, getTotaleMinuti() - (getTotaleMinuti() > 60 ? (getTotaleMinuti() % 60) : 0)) + "\n";
        }
        if (getTotaleMinutiLDC() > 0) {
            result += Utils.formatMinutesSpoken(c, getTotaleMinutiLDC()) + " " + RapportoDetail.getTheocraticProjectsFieldName(c) + "\n";
        }
        if (isNew2016Report() && (getTotalePubblicazioni() > 0)) {
            result += Speech.formatCount(c, getTotalePubblicazioni(), 19) + "\n";
        }
        if (isNew2016Report() && (getTotaleVideo() > 0)) {
            result += Speech.formatCount(c, getTotaleVideo(), 20) + "\n";
        }
        if (getTotaleVisite() > 0) {
            result += Speech.formatCount(c, getTotaleVisite(), 0) + "\n";
        }
        if (getTotaleRiviste() > 0) {
            result += Speech.formatCount(c, getTotaleRiviste(), 7) + "\n";
        }
        if (getTotaleOpuscoli() > 0) {
            result += Speech.formatCount(c, getTotaleOpuscoli(), 8) + "\n";
        }
        if (getTotaleVolantini() > 0) {
            result += Speech.formatCount(c, getTotaleVolantini(), 13) + "\n";
        }
        if (getTotaleLibri() > 0) {
            result += Speech.formatCount(c, getTotaleLibri(), 9) + "\n";
        }
        if (conoscenze > 0) {
            result += Speech.formatCount(c, conoscenze, 10) + "\n";
        }
        if (nota != null && !nota.trim().isEmpty()) {
            result += String.format("%1$s: %2$s", c.getString(R.string.note), nota.trim()) + "\n";
        }
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(c);
        // With the option on, a yearly summary is added for every month except 9.
        if (prefs.getBoolean(c.getString(R.string.print_previous_months_key), false) && mese != 9 /*settembre*/) {
            int minutiPioniere = 0;
            int minutiLDC = 0;
            int publication = 0;
            int video = 0;
            int visites = 0;
            Mese dati = Mese.daRapporto(this);
            // Adds this month, then steps back through Mese.prev until it reaches month 8, which
            // is not added, e.g. a month 11 report sums months 11, 10 and 9.
            do {
                minutiPioniere += dati.getRapporto().getTotaleMinuti();
                minutiLDC += dati.getRapporto().getTotaleMinutiLDC();
                // Goes through getTotalePubblicazioni, so months before 2016 contribute their
                // combined item counts.
                publication += dati.getRapporto().getTotalePubblicazioni();
                video += dati.getRapporto().getTotaleVideo();
                visites += dati.getRapporto().getTotaleVisite();
                dati = dati.prev();
            } while (dati.mese != 8 /*agosto*/);

            result += "\n" + c.getString(R.string.service_year_in_brief) + "\n";
            if (minutiPioniere > 0) {
                result += Utils.formatMinutesSpoken(c, minutiPioniere) + "\n";
            }

            if (minutiLDC > 0) {
                result += Utils.formatMinutesSpoken(c, minutiLDC) + " " + RapportoDetail.getTheocraticProjectsFieldName(c) + "\n";
            }
            if (publication > 0) {
                result += Speech.formatCount(c, publication, 19) + "\n";
            }
            if (video > 0) {
                result += Speech.formatCount(c, video, 20) + "\n";
            }
            if (visites > 0) {
                result += Speech.formatCount(c, visites, 0) + "\n";
            }
        }

        // Trimming removes the newline left after the last line.
        return result.trim();
    }
}
