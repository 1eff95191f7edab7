/*
 * Holds an id and two language codes read from JSON. The language code is turned into a display
 * name in the default locale, and isAppLanguage compares it exactly with the app's language.
 */
package com.brinera.models;

import com.google.gson.annotations.Expose;

import android.content.Context;

import com.brinera.utils.Utils;

import java.util.Locale;

public class IndicePresentazioni {

    @Expose
    String id;

    @Expose
    String language;

    @Expose
    String languageJW;

    public String getDisplayLanguage() {
        return new Locale(language).getDisplayLanguage();
    }

    public String getId() {
        return id;
    }

    public String getLanguage() {
        return language;
    }

    public boolean isAppLanguage(Context c) {
        return getLanguage().contentEquals(Utils.getLanguage(c));
    }

}
