package com.brinera.gestoreservizio;

import android.annotation.SuppressLint;
import android.content.Context;

/**
 * Static helpers that build count phrases from string resources.
 */
@SuppressLint("DefaultLocale")
public abstract class Speech
{
    /**
     * Joins with ", ". An empty first argument returns b alone, and the first argument must not be
     * null.
     */
    public static String join(String a, String b)
    {
        if (a.contentEquals(""))
            return b;
        else
            return a + ", " + b;
    }

    /**
     * Only exactly 1 takes the singular wording. 0 and negative values use the plural. isFeminine
     * chooses between the two resource pairs.
     */
    public static String buildQuantityMessage(Context context, int quantita, int tipo)
    {
        if (quantita==1)
            return formatCount(context,quantita,tipo) + " " + context.getResources().getString(isFeminine(tipo) ? R.string.a_cola : R.string.al_numero);
        else
            return formatCount(context,quantita,tipo) + " " + context.getResources().getString(isFeminine(tipo) ? R.string.a_code : R.string.ai_numeri);
    }

    public static String formatCount(Context context, int quantita, int tipo)
    {
        return quantita + " " + getUnitName(context,quantita,tipo);
    }


    /**
     * Any tipo without a case, such as 2, 6, 14 or 21, yields an empty name, so formatCount then
     * returns just the number and a trailing space. The result is lower-cased using the default
     * locale.
     */
    public static String getUnitName(Context context,int quantita,int tipo)
    {
        String unitName = "";
        if(quantita == 1) {
            switch (tipo) {
                case 0:
                    unitName = context.getResources().getString(R.string.predicatore);
                    break;
                case 1:
                    unitName = context.getResources().getString(R.string.trascinatore);
                    break;
                case 3:
                    unitName = context.getResources().getString(R.string.pref_visita_des);
                    break;
                case 4:
                    unitName = context.getResources().getString(R.string.pref_ripresa_des);
                    break;
                case 5:
                    unitName = context.getResources().getString(R.string.pref_corsi);
                    break;
                case 7:
                    unitName = context.getResources().getString(R.string.pref_dvd);
                    break;
                case 8:
                    unitName = context.getResources().getString(R.string.pref_discorso);
                    break;
                case 9:
                    unitName = context.getResources().getString(R.string.pref_dimostrazione);
                    break;
                case 10:
                    unitName = context.getResources().getString(R.string.pref_topic);
                    break;
                case 11:
                    unitName = context.getResources().getString(R.string.pref_swm);
                    break;
                case 12:
                    unitName = context.getResources().getString(R.string.pref_slide);
                    break;
                case 13:
                    unitName = context.getResources().getString(R.string.pref_rianimazione);
                    break;
                case 15:
                    unitName = context.getResources().getString(R.string.pref_form10);
                    break;
                case 16:
                    unitName = context.getResources().getString(R.string.pref_cantico);
                    break;
                case 17:
                    unitName = context.getResources().getString(R.string.pref_sala);
                    break;
                case 18:
                    unitName = context.getResources().getString(R.string.pref_preghiera);
                    break;
                case 19:
                    unitName = context.getResources().getString(R.string.pref_ricordo_des);
                    break;
                case 20:
                    unitName = context.getResources().getString(R.string.pref_visitaspec);
                    break;
            }
        } else
        {
            switch (tipo) {
                case 0:
                    unitName = context.getResources().getString(R.string.predicatori);
                    break;
                case 1:
                    unitName = context.getResources().getString(R.string.trascinatori);
                    break;
                case 3:
                    unitName = context.getResources().getString(R.string.pref_visite_des);
                    break;
                case 4:
                    unitName = context.getResources().getString(R.string.pref_riprese_des);
                    break;
                case 5:
                    unitName = context.getResources().getString(R.string.pref_corsistudio);
                    break;
                case 7:
                    unitName = context.getResources().getString(R.string.pref_dvds);
                    break;
                case 8:
                    unitName = context.getResources().getString(R.string.pref_discorsi);
                    break;
                case 9:
                    unitName = context.getResources().getString(R.string.pref_dimostrazioni);
                    break;
                case 10:
                    unitName = context.getResources().getString(R.string.pref_topics);
                    break;
                case 11:
                    unitName = context.getResources().getString(R.string.pref_swms);
                    break;
                case 12:
                    unitName = context.getResources().getString(R.string.pref_slides);
                    break;
                case 13:
                    unitName = context.getResources().getString(R.string.pref_rianimazioni);
                    break;
                case 15:
                    unitName = context.getResources().getString(R.string.pref_form10s);
                    break;
                case 16:
                    unitName = context.getResources().getString(R.string.pref_cantici);
                    break;
                case 17:
                    unitName = context.getResources().getString(R.string.pref_sale);
                    break;
                case 18:
                    unitName = context.getResources().getString(R.string.pref_preghiere);
                    break;
                case 19:
                    unitName = context.getResources().getString(R.string.pref_ricordi);
                    break;
                case 20:
                    unitName = context.getResources().getString(R.string.pref_visitespec);
                    break;
            }
        }
        return unitName.toLowerCase();
    }

    /**
     * tipo values whose wording takes the feminine resources in buildQuantityMessage and
     * buildCountMessage.
     */
    public static boolean isFeminine(int tipo)
    {
        return tipo == 3 || tipo == 8 || tipo == 9 || tipo == 10 || tipo == 11 || tipo == 13 || tipo == 4 || tipo == 21;
    }

    /**
     * Exactly 1 is written as "1" with the singular resource. Every other value, including 0, uses
     * the plural.
     */
    public static String buildCountMessage(Context context, int quantita, int tipo)
    {
        if (quantita==1)
            return "1 " + context.getResources().getString(isFeminine(tipo)?R.string.ultima:R.string.ultimo);
        else
            return quantita + " " + context.getResources().getString(isFeminine(tipo)?R.string.ultime:R.string.ultimi);
    }
}
