package com.brinera.models;

import P1.a_2;

import java.util.HashMap;
import java.util.Map;

public class BibleMap
{
    @a_2
    public String Locale, WTLocale;

    @a_2
    public Map<String, Integer> BooksMap;


    /**
     * Lowercases every key. Keys that differ only by case collapse into one, keeping whichever
     * entry iterates last.
     */
    public void normalizeBooksMapKeys()
    {
        if (BooksMap != null && !BooksMap.isEmpty()) {
            Map<String, Integer> temp = new HashMap<>();

            for (Map.Entry<String, Integer> entry : BooksMap.entrySet()) {
                temp.put(entry.getKey().toLowerCase(), entry.getValue());
            }

            BooksMap = temp;
        }
    }
}
