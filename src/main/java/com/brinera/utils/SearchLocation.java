/*
 * Geocodes a free-text query off the main thread through the BackgroundTask callbacks and stores
 * the first match's coordinates in the given Localizzabile. A non-cancelable progress dialog
 * covers the search; the outcome is reported with a toast, and on success a broadcast limited to
 * the app's own package announces the new location.
 */
package com.brinera.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.brinera.gestoreservizio.R;
import com.brinera.models.Localizzabile;

import java.util.List;
import java.util.Locale;

public class SearchLocation extends BackgroundTask<List<Address>> {

	private String errorMessage = "";
	private ProgressDialog progressDialog;
	Localizzabile location;
	String query;

	public SearchLocation(final FragmentActivity activity, final Localizzabile localizzabile, String query) {
		super(activity);
		this.location = localizzabile;
		this.query = query;
	}

	@Override
	public void onPreExecute() {
		progressDialog = ProgressDialog.show(context, context.getString(R.string.inlocation), context.getString(R.string.please_wait),true,false);
	}

	@Override
	public List<Address> doInBackground() {
		final Geocoder geocoder = new Geocoder(context, Locale.getDefault());
		try {
			// At most one result is requested; any exception is kept in errorMessage so
			// onPostExecute shows it instead of the not-found message.
			return geocoder.getFromLocationName(query, 1);
		} catch (Exception e) {
			this.errorMessage = e.getLocalizedMessage();
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public void onPostExecute(List<Address> result) {
		progressDialog.dismiss();
		if (errorMessage.contentEquals("")) {
			if (result != null&&!result.isEmpty()) {
				location.setLatLng(result.get(0).getLatitude(), result.get(0).getLongitude());
				// setPackage limits delivery to this app's receivers.
				context.sendBroadcast(new Intent(Localizzabile.BROADCAST_GOT_LOCATION).setPackage(context.getPackageName()));
				Toast.makeText(context,context.getString(R.string.found),Toast.LENGTH_LONG).show();
			} else Toast.makeText(context,context.getString(R.string.not_found),Toast.LENGTH_LONG).show();
		} else Toast.makeText(context,context.getString(R.string.error)+": "+errorMessage,Toast.LENGTH_LONG).show();
	}
}
