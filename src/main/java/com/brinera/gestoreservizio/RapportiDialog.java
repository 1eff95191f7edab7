/*
 * Builds and shows the share dialog for a monthly report; as an activity, it opens that dialog on
 * launch for the report whose id comes in the intent. showShareDialog renders the report text from
 * the given values and offers a "mark as sent" checkbox only while the month is not yet recorded
 * as sent. The positive button sends the text through a chooser and, when the box was ticked,
 * records the month in preferences. showReportDialog makes the same call with the report's stored
 * values.
 */
package com.brinera.gestoreservizio;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceManager;

import com.brinera.models.RapportoMaster;
import com.brinera.ui.Dialogs;

/**
 * Activity helper per apertura dialog integrata avviabile con Attivita
 */
public class RapportiDialog extends AppCompatActivity {

	public static void showReportDialog(Activity activity, RapportoMaster master) {
		showShareDialog(activity, master, master.studi, master.nota);
	}

	public static void showShareDialog(final Activity activity, RapportoMaster master, int studi, String nota) {
		// Text and sent state are computed once, before the dialog opens, and captured by the
		// button callback.
		final String text = master.saveText(activity, studi, nota);
		final boolean reportGiaInviato = master.meseGiaInviato(activity);
		// A null checkbox label is passed when the month is already sent; the final boolean tells
		// Dialogs whether the caller is this dialog-only activity.
		Dialogs.ConfirmCheckbox.showWithOptions(activity, activity.getString(R.string.share_report), text, reportGiaInviato ? null : activity.getString(R.string.mark_as_sent), activity.getString(R.string.share), activity.getString(R.string.chiudi), activity instanceof RapportiDialog, (d, which, isChecked) -> {
			if (which == DialogInterface.BUTTON_POSITIVE) {
				Intent sendIntent = new Intent(Intent.ACTION_SEND);
				sendIntent.setType("text/plain");
				sendIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, activity.getResources().getString(R.string.rapporto_email_subject));
				sendIntent.putExtra(Intent.EXTRA_TEXT, text);
				activity.startActivity(Intent.createChooser(sendIntent, activity.getResources().getString(R.string.share_via)));

				// Setta il mese come inviato con successo
				if (!reportGiaInviato && isChecked) {
					// Year and month joined by a hyphen with no zero padding, so month 3 is stored
					// ending in "-3".
					String currentPeriod = master.anno + "-" + master.mese;
					PreferenceManager.getDefaultSharedPreferences(activity)
							.edit()
							.putString(activity.getString(R.string.last_month_reported_key), currentPeriod)
							.commit();
				}

			}
		});
	}

	@Override
	public void onCreate(android.os.Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// Inizializza accesso al DB
		Data.openDB(this.getApplicationContext());

		// Recupera il rapporto ed apre il dialog
		RapportoMaster master = Data.getRapportoMaster(this.getIntent().getIntExtra(Params.extraId, -1));
		RapportiDialog.showReportDialog(this, master);
	}

	public static abstract class Params {
		/**
		 * Same extra key that the other report screens use for the report id.
		 */
		public static String extraId = "IDrapporto";
	}
}
