/*
 * Represents one Casa entry of a GruppoCase, moving its numero, nota, grid JSON and coordinates to
 * and from rows of the casa table and onto a draggable map marker. setContentValues loads a row
 * and rebuilds the CasaGrid from json_data. getContentValues writes the row back with the parent's
 * id and, as ordine, this entry's current position among the parent's children. The parent must be
 * set, through the constructor or setMasterEntity, before saving, sorting or building a marker.
 */
package com.brinera.models;

import android.content.ContentValues;
import android.content.Context;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.annotations.Expose;
import com.brinera.models.DBManager.CasaMetaData;
import com.brinera.ui.BaseMap;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class Casa extends Localizzabile
{
	/**
	 * Set only by setContentValues, so isCondominio needs that call first.
	 */
	public CasaGrid cg;

	@Expose
	public String numero = "", nota = "", json_data = "";

	private GruppoCase gruppoCasePadre;

	/**
	 * Copies the parent's children values and finds this object in them, giving -1 when it is
	 * absent; the order is that map's iteration order.
	 */
	private int getOrdine()
	{
		List<Casa> case_ = new ArrayList<>(gruppoCasePadre.getChildren().values());
		return case_.indexOf(this);
	}

	@Override
	public Comparator<Casa> getComparator(Context ctx)
	{
		// Both operands are list indices, so the subtraction cannot overflow.
		return (o1, o2) -> o1.getOrdine() - o2.getOrdine();
	}

	@Override
	public ContentValues getContentValues()
	{
		ContentValues values = new ContentValues();
		values.put(CasaMetaData.ID_GRUPPOCASE_KEY, gruppoCasePadre.id);
		values.put(CasaMetaData.NUMERO_KEY, numero);
		values.put(CasaMetaData.NOTA_KEY, nota);
		values.put(CasaMetaData.JSONDATA_KEY, json_data);
		values.put(CasaMetaData.LAT_KEY, lat);
		values.put(CasaMetaData.LNG_KEY, lng);
		// Saving records where the entry currently sits among its siblings, not a stored value.
		values.put(CasaMetaData.ORDINE_KEY, getOrdine());
		return values;
	}

	@Override
	public MarkerOptions getMarkerOptions(Context ctx, BaseMap.MarkerSettings settings)
	{
		// Without both coordinates no marker is built and callers get null.
		if (lat == null || lng == null)
			return null;
		MarkerOptions marker = new MarkerOptions();
		marker.position(new LatLng(lat, lng));
		marker.draggable(true);
		marker.title(gruppoCasePadre.descrizione + " " + numero);

		// The snippet is added only when nota is not empty.
		if (nota.compareTo("") != 0) {
			marker.snippet(nota);
		}

		marker.icon(BaseMap.getMarkerIcon(
				ctx.getResources(),
				settings.markerIcon));
		return (marker);
	}

	@Override
	public int getSpeechEntity()
	{
		return 15;
	}

	@Override
	String getTableName()
	{
		return (CasaMetaData.CASA_TABLE);
	}

	public boolean isCondominio()
	{
		return (cg.getRowsCount() > 1 || cg.getColsCount() > 1);
	}

	public Casa()
	{
		super();
		// id stays 0 until a row carrying an id is loaded.
		this.id = 0;
	}

	@Override
	public void setContentValues(ContentValues values)
	{
		numero = values.getAsString(CasaMetaData.NUMERO_KEY);
		// A lettera value is appended to numero, e.g. numero 12 and lettera B give 12B, the same
		// merge that upgrade step 28 applies.
		if (values.getAsString(CasaMetaData.LETTERA_KEY) != null)
			numero += values.getAsString(CasaMetaData.LETTERA_KEY);
		nota = values.getAsString(CasaMetaData.NOTA_KEY);
		json_data = values.getAsString(CasaMetaData.JSONDATA_KEY);
		// A missing json_data is kept as empty text, so it is saved back as text rather than null.
		if (json_data == null)
			json_data = "";
		lat = values.getAsDouble(CasaMetaData.LAT_KEY);
		lng = values.getAsDouble(CasaMetaData.LNG_KEY);
		if (values.containsKey(CasaMetaData.ID_KEY))
			id = values.getAsInteger(CasaMetaData.ID_KEY);
		cg = new CasaGrid(json_data);
	}

	@Override
	public void setMasterEntity(DBentity parentEntity)
	{
		gruppoCasePadre = (GruppoCase) parentEntity;
	}

	@Override
	public GruppoCase getMasterEntity()
	{
		return gruppoCasePadre;
	}

	public Casa(GruppoCase gcasa)
	{
		this();
		gruppoCasePadre = gcasa;
	}
}
