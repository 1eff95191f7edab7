/*
 * Composes short localized phrases about counts of items. A unit name is chosen by a numeric tipo
 * and by singular or plural, and messages put a count before a deleted or selected participle.
 * buildQuantityMessage builds on formatCount, which builds on getUnitName, while isMasculine picks
 * the participle's gender in both message builders. Singular wording is used only when the
 * quantity is exactly 1. join separately grows a comma-separated list.
 */
package com.brinera.gestoreservizio;

import android.annotation.SuppressLint;
import android.content.Context;

/**
 * Suppresses the lint warning for locale-sensitive calls such as the toLowerCase in getUnitName,
 * which uses the default locale.
 */
@SuppressLint("DefaultLocale")
public abstract class Speech
{
    /**
     * Appends b to a running list: an empty a yields b alone, otherwise a, a comma, a space and b,
     * e.g. "x" and "y" give "x, y".
     */
    public static String join(String a, String b)
    {
        if (a.contentEquals(""))
            return b;
        else
            return a + ", " + b;
    }

    /**
     * Only exactly 1 takes the singular wording. 0 and negative values use the plural. isMasculine
     * chooses between the two resource pairs.
     */
    public static String buildQuantityMessage(Context context, int quantita, int tipo)
    {
        // Count, unit and participle, e.g. 3 with tipo 9 takes the plural unit from getUnitName
        // and the masculine plural participle.
        if (quantita==1)
            return formatCount(context,quantita,tipo) + " " + context.getResources().getString(isMasculine(tipo) ? R.string.eliminato : R.string.eliminata);
        else
            return formatCount(context,quantita,tipo) + " " + context.getResources().getString(isMasculine(tipo) ? R.string.eliminati : R.string.eliminate);
    }

    /**
     * The number, a space and the lowercased unit name from getUnitName.
     */
    public static String formatCount(Context context, int quantita, int tipo)
    {
        return quantita + " " + getUnitName(context,quantita,tipo);
    }


    /**
     * Two parallel switches map tipo to a string resource, singular when quantita is exactly 1 and
     * plural otherwise; a tipo with no case returns an empty string.
     */
    public static String getUnitName(Context context,int quantita,int tipo)
    {
        String unitName = "";
        if(quantita == 1) {
            switch (tipo) {
                case 0:
                    unitName = context.getResources().getString(R.string.unit_visita);
                    break;
                case 1:
                    unitName = context.getResources().getString(R.string.unit_nota);
                    break;
                case 3:
                    unitName = context.getResources().getString(R.string.unit_rapporto);
                    break;
                case 4:
                    unitName = context.getResources().getString(R.string.unit_giorno);
                    break;
                case 5:
                    unitName = context.getResources().getString(R.string.unit_ora);
                    break;
                case 7:
                    unitName = context.getResources().getString(R.string.unit_rivista);
                    break;
                case 8:
                    unitName = context.getResources().getString(R.string.unit_opuscolo);
                    break;
                case 9:
                    unitName = context.getResources().getString(R.string.unit_libro);
                    break;
                case 10:
                    unitName = context.getResources().getString(R.string.unit_studio);
                    break;
                case 11:
                    unitName = context.getResources().getString(R.string.unit_territorio);
                    break;
                case 12:
                    unitName = context.getResources().getString(R.string.unit_minuto);
                    break;
                case 13:
                    unitName = context.getResources().getString(R.string.unit_volantino);
                    break;
                case 15:
                    unitName = context.getResources().getString(R.string.unit_casa);
                    break;
                case 16:
                    unitName = context.getResources().getString(R.string.unit_presentazione);
                    break;
                case 17:
                    unitName = context.getResources().getString(R.string.unit_colonna);
                    break;
                case 18:
                    unitName = context.getResources().getString(R.string.unit_riga);
                    break;
                case 19:
                    unitName = context.getResources().getString(R.string.unit_pubblicazione);
                    break;
                case 20:
                    unitName = context.getResources().getString(R.string.unit_video);
                    break;
            }
        } else
        {
            // Plural branch, also taken for 0 and negative counts; it covers the same tipo values
            // as the singular branch.
            switch (tipo) {
                case 0:
                    unitName = context.getResources().getString(R.string.unit_visite);
                    break;
                case 1:
                    unitName = context.getResources().getString(R.string.unit_note);
                    break;
                case 3:
                    unitName = context.getResources().getString(R.string.unit_rapporti);
                    break;
                case 4:
                    unitName = context.getResources().getString(R.string.unit_giorni);
                    break;
                case 5:
                    unitName = context.getResources().getString(R.string.unit_ore);
                    break;
                case 7:
                    unitName = context.getResources().getString(R.string.unit_riviste);
                    break;
                case 8:
                    unitName = context.getResources().getString(R.string.unit_opuscoli);
                    break;
                case 9:
                    unitName = context.getResources().getString(R.string.unit_libri);
                    break;
                case 10:
                    unitName = context.getResources().getString(R.string.unit_studi);
                    break;
                case 11:
                    unitName = context.getResources().getString(R.string.unit_territori);
                    break;
                case 12:
                    unitName = context.getResources().getString(R.string.unit_minuti);
                    break;
                case 13:
                    unitName = context.getResources().getString(R.string.unit_volantini);
                    break;
                case 15:
                    unitName = context.getResources().getString(R.string.unit_case);
                    break;
                case 16:
                    unitName = context.getResources().getString(R.string.unit_presentazioni);
                    break;
                case 17:
                    unitName = context.getResources().getString(R.string.unit_colonne);
                    break;
                case 18:
                    unitName = context.getResources().getString(R.string.unit_righe);
                    break;
                case 19:
                    unitName = context.getResources().getString(R.string.unit_pubblicazioni);
                    break;
                case 20:
                    unitName = context.getResources().getString(R.string.unit_video_plurale);
                    break;
            }
        }
        // Lowercased so the unit reads naturally after the number, whatever capitalisation the
        // resource has.
        return unitName.toLowerCase();
    }

    /**
     * tipo values whose wording takes the masculine resources in buildQuantityMessage and
     * buildCountMessage.
     */
    public static boolean isMasculine(int tipo)
    {
        return tipo == 3 || tipo == 8 || tipo == 9 || tipo == 10 || tipo == 11 || tipo == 13 || tipo == 4 || tipo == 21;
    }

    /**
     * Unlike buildQuantityMessage, this includes no unit name: only the number and the selected
     * participle in the tipo's gender.
     */
    public static String buildCountMessage(Context context, int quantita, int tipo)
    {
        // Exactly 1 takes the singular resource; 0 and every other value take the plural, e.g. 0
        // gives "0 " followed by the plural form.
        if (quantita==1)
            return "1 " + context.getResources().getString(isMasculine(tipo)?R.string.selezionato:R.string.selezionata);
        else
            return quantita + " " + context.getResources().getString(isMasculine(tipo)?R.string.selezionati:R.string.selezionate);
    }
}
