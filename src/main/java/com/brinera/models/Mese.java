/*
 * Month-year value with the month from 1 to 12. It is used to find the RapportoMaster for a month
 * in Data's collection and to step through and compare months.
 */
package com.brinera.models;

import com.brinera.gestoreservizio.Data;

import java.io.Serializable;
import java.text.DateFormatSymbols;
import java.util.Calendar;

public class Mese implements Serializable {

    public int mese, anno;

    public Mese(int mese, int anno) {

        this.mese = mese;
        this.anno = anno;
    }

    public static Mese corrente() {

        Calendar c = Calendar.getInstance();
        // Calendar counts months from 0, hence the +1.
        return new Mese(c.get(Calendar.MONTH) + 1, c.get(Calendar.YEAR));
    }

    public static Mese daRapporto(RapportoMaster r) {

        return new Mese(r.mese, r.anno);
    }


    public int differenza(Mese m) {

        // Both months are turned into a single count of months: March of year Y minus November of
        // year Y-1 gives (12Y+3)-(12Y-12+11) = 4.
        return (anno * 12 + mese) - (m.anno * 12 + m.mese);
    }

    public boolean equivale(RapportoMaster r) {

        return r.anno == anno && r.mese == mese;
    }

    public boolean esisteRapporto() {

        for (RapportoMaster r : Data.getRapportiMaster().values())
            if (match(r))
                return true;

        return false;
    }

    public String getLabel() {
        return getShortMonthName(mese) + " " + anno;
    }

    public RapportoMaster getRapporto() {

        for (RapportoMaster r : Data.getRapportiMaster().values())
            if (match(r))
                return r;

        // With no matching report, a fresh one with its totals computed is returned; it is not
        // added to Data's collection.
        RapportoMaster r = new RapportoMaster();
        r.updateTotals();

        return r;
    }

    public String getShortMonthName(int month) {
        DateFormatSymbols dfs = new DateFormatSymbols();
        String[] months = dfs.getShortMonths();
        // The month must be 1 to 12; names are the short month names of the default locale.
        return months[month - 1];
    }

    public boolean isMeseCorrente() {

        return equivale(corrente());
    }

    public boolean isPassato() {
        return minore(corrente());
    }

    public boolean match(RapportoMaster r) {
        return r.mese == mese && r.anno == anno;
    }

    public boolean minore(Mese m) {

        return differenza(m) < 0;
    }

    public Mese next() {
        // December of year Y becomes January of Y+1.
        return new Mese(mese + 1 > 12 ? 1 : mese + 1, mese == 12 ? anno + 1 : anno);
    }

    public Mese prev() {
        // January of year Y becomes December of Y-1.
        return new Mese(mese - 1 > 0 ? mese - 1 : 12, mese > 1 ? anno : anno - 1);
    }

    public boolean equivale(Mese m) {

        return m.anno == anno && m.mese == mese;
    }

}
