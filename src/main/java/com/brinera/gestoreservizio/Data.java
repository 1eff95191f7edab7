/*
 * Keeps lazily filled, process-wide maps of visits, territories, master reports and presentations
 * keyed by integer id, and holds one shared DBManager. Each getter builds its map on first use
 * through the model's loadDB and returns the same map until clearCaches, or clearVisite for
 * visits, sets it back to null. getDatabase needs openDB to have run first.
 */
package com.brinera.gestoreservizio;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.brinera.models.DBManager;
import com.brinera.models.Presentazione;
import com.brinera.models.RapportoMaster;
import com.brinera.models.Territorio;
import com.brinera.models.Visita;

import java.util.HashMap;

public abstract class Data
{
	public static DBManager dbManager = null;
	
	private static HashMap<Integer, Visita> visits = null;
	private static HashMap<Integer, RapportoMaster> masterReports = null;
	private static HashMap<Integer, Territorio> territories = null;
	
	private static HashMap<Integer, Presentazione> presentations = null;
	
	public static void closeDB()
	{
		if (dbManager != null)
		{
			dbManager.close();
			// Nulling the field lets a later openDB build a fresh manager.
			dbManager = null;
		}
	}
	
	public static SQLiteDatabase getDatabase()
	{
		// Throws NullPointerException if openDB has not run or closeDB ran since.
		return dbManager.getDB();
	}
	
	public static void openDB(Context context)
	{
		// A repeat call while open does nothing, so every caller shares one connection.
		if (dbManager == null)
		{
			dbManager = new DBManager(context);
			dbManager.open();
		}
	}
	
	public static Presentazione getPresentazione(int id)
	{
		// Returns null for an id that is not in the map.
		return getPresentazioni().get(id);
	}
	
	public static HashMap<Integer, Presentazione> getPresentazioni()
	{
		if (presentations == null)
		{
			presentations = new HashMap();
			(new Presentazione()).loadDB(presentations, null, null, null);
		}
		return presentations;
	}
	
	public static HashMap<Integer, RapportoMaster> getRapportiMaster()
	{
		if (masterReports == null)
		{
			masterReports = new HashMap();
			(new RapportoMaster()).loadDB(masterReports, null, null, null);
		}
		return masterReports;
	}
	
	public static RapportoMaster getRapportoMaster(int id)
	{
		return getRapportiMaster().get(id);
	}
	
	public static HashMap<Integer, Territorio> getTerritori()
	{
		if (territories == null)
		{
			territories = new HashMap();
			(new Territorio()).loadDB(territories, null, null, null);
		}
		return territories;
	}
	
	public static Territorio getTerritorio(int id)
	{
		return getTerritori().get(id);
	}
	
	public static Visita getVisita(Context context, int id)
	{
		return getVisite(context).get(id);
	}
	
	public static HashMap<Integer, Visita> getVisite(Context context)
	{
		if (visits == null)
		{
			String filter = null;
			
			// The filter is fixed when the map first loads, so changed sections take effect only
			// after clearVisite or clearCaches. Example: sections "1,3" gives "rating in (1,3)";
			// an empty string loads every visit unfiltered.
			String sections = Main.getEnabledSections(context);
			if (!sections.isEmpty())
			{
				filter = String.format("%1$s in (%2$s)", "rating", sections);
			}
			
			visits = new HashMap();
			(new Visita()).loadDB(visits, filter, null, null);
		}
		return visits;
	}
	
	public static boolean hasData(Context context)
	{
		// Forces all four maps to load as a side effect.
		int n = 0;
		
		n += getVisite(context).size();
		n += getTerritori().size();
		n += getRapportiMaster().size();
		n += getPresentazioni().size();
		
		return n > 0;
	}
	
	public static void clearCaches()
	{
		visits = null;
		masterReports = null;
		territories = null;
		presentations = null;
	}
	
	public static void clearVisite()
	{
        visits = null;
	}
	
}
