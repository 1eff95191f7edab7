package com.brinera.models;

import P1.a_2;

public class CasaGridCella
{
    public static int ASSENTE = 0, TROVATO = 1;

    @a_2
    public int stato;

    @a_2
    public String nota;

    /**
     * New cells start absent, with an empty, non-null note.
     */
    CasaGridCella()
    {
        stato = CasaGridCella.ASSENTE;
        nota = "";
    }
}
