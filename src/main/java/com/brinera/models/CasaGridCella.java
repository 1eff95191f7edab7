/*
 * Grid cell with a Gson-exposed state and nota; new cells start ASSENTE with an empty nota.
 */
package com.brinera.models;

import com.google.gson.annotations.Expose;

public class CasaGridCella
{
    public static int ASSENTE = 0, TROVATO = 1;

    @Expose
    public int stato;

    @Expose
    public String nota;

    CasaGridCella()
    {
        stato = CasaGridCella.ASSENTE;
        nota = "";
    }
}
