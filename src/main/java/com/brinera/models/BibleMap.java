/*
 * Holds two locale strings and a map from book keys to numbers, all marked for Gson, with a helper
 * that lowercases the map's keys.
 */
package com.brinera.models;

import com.google.gson.annotations.Expose;

import java.util.HashMap;
import java.util.Map;

public class BibleMap
{
    @Expose
    public String Locale, WTLocale;

    @Expose
    public Map<String, Integer> BooksMap;


    public void normalizeBooksMapKeys()
    {
        if (BooksMap != null && !BooksMap.isEmpty()) {
            Map<String, Integer> temp = new HashMap<>();

            for (Map.Entry<String, Integer> entry : BooksMap.entrySet()) {
                // Keys differing only in case collapse to one entry, the value seen last in the
                // source map's iteration order.
                temp.put(entry.getKey().toLowerCase(), entry.getValue());
            }

            BooksMap = temp;
        }
    }
}
