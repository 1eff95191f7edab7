/*
 * Shows one monthly report for editing, with the list of its day entries below. The activity loads
 * a RapportoMaster by the "IDrapporto" extra, fills the numeric control and note field from it,
 * and hosts the nested RapportiDetailElenco fragment that lists the report's children. On save,
 * isDataValid copies the field values back into the entity and persists them with syncDB. On
 * creation it also checks the reminder preference and notification channel state, and may offer to
 * turn reminders on. The share menu item sends the current on-screen values, saved or not, to
 * RapportiDialog.
 */
package com.brinera.gestoreservizio;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.widget.Toolbar;
import androidx.preference.PreferenceManager;

import com.brinera.gestoreservizio.databinding.RapportiDettaglioBinding;
import com.brinera.gestoreservizio.databinding.RapportiDettaglioItemBinding;
import com.brinera.models.RapportoDetail;
import com.brinera.models.RapportoMaster;
import com.brinera.ui.BaseActivity;
import com.brinera.ui.BaseEntityActivity;
import com.brinera.ui.BaseEntityAdapter;
import com.brinera.ui.BaseEntityFragment;
import com.brinera.ui.BaseEntityProvider;
import com.brinera.ui.BaseEntityViewHolder;
import com.brinera.ui.Dialogs;
import com.brinera.utils.RapportiWorker;
import com.brinera.utils.Utils;

import java.util.Calendar;
import java.util.HashMap;

public class RapportiDettaglio extends BaseEntityActivity<RapportoMaster, RapportiDettaglioBinding> {

	/**
	 * Raw-typed launcher, assigned at the end of onCreate and launched only from the reminder
	 * dialog's positive button.
	 */
	private ActivityResultLauncher permissionLauncher;

	@Override
	public boolean isDataValid() {
		// Always returns true, so saving is never blocked; the entity is written through syncDB as
		// a side effect before the result is returned.
		entity.studi = binding.numericControl.getValue();
		entity.nota = binding.noteInput.getText().toString().trim();
		entity.syncDB();
		return true;
	}

	@Override
	public void setupToolbar(Toolbar toolbar) {
		toolbar.setTitle(entity.getMonthAndYear());
	}

	@Override
	public boolean isSaveMode() {
		return true;
	}

	@Override
	public RapportoMaster loadEntity() {
		// Falls back to -1 when the extra is absent; the lookup result for that id is decided by
		// Data.
		int id = getIntent().getIntExtra("IDrapporto", -1);
		return Data.getRapportoMaster(id);
	}

	@Override
	public void onCreate(android.os.Bundle savedInstanceState) {
		// Runs first because binding and entity are read on the next lines and must be ready once
		// the base onCreate returns.
		super.onCreate(savedInstanceState);

		// Setup numeric controls
		binding.numericControl.setValue(entity.studi);
		binding.noteInput.setText(entity.nota);

		// Setup FAB
		binding.fab.setOnClickListener(v -> {
			// The cast relies on fragment_container holding the BaseEntityFragment built by
			// createFragment; the fragment supplies the broadcast action for the FAB.
			BaseEntityFragment frag = (BaseEntityFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container);
			getApplicationContext().sendBroadcast(new Intent(frag.getFabActionName()));
		});

		// Se il canale e' disattivato disabilita l'opzione, poi propone l'attivazione delle notifiche
		boolean notificheAbilitate = PreferenceManager.getDefaultSharedPreferences(this).getBoolean(getString(R.string.pref_reportSent), false);
		boolean neverAsk = PreferenceManager.getDefaultSharedPreferences(this).getBoolean(getString(R.string.report_reminder_never_ask_key), false);
		// A disabled channel overrides the stored preference: the flag is forced false and written
		// synchronously with commit.
		boolean disattivate = !Utils.isNotificationChannelEnabled(getApplicationContext(), "rapporto_channel");
		if (disattivate) {
			notificheAbilitate = false;
			PreferenceManager.getDefaultSharedPreferences(this)
					.edit()
					.putBoolean(getString(R.string.pref_reportSent), false)
					.commit();
		}
		// The prompt appears only when reminders are off and the user has not chosen never-ask;
		// for example, a true preference with the channel disabled still shows it, because the
		// flag was forced false above.
		if (!notificheAbilitate && !neverAsk) {
			Dialogs.ConfirmCheckbox.show(this, getString(R.string.enable_reminder_title), getString(R.string.dialog_reminder_message), getString(R.string.do_not_ask_again_general), getString(R.string.yes), getString(R.string.no_grazie), (d, which, isChecked) -> {
				if (which == DialogInterface.BUTTON_POSITIVE) {
					// If app notifications are off, the permission request comes first and its
					// callback resets the sent flag; otherwise the flag is reset here directly.
					if (!Utils.areNotificationsEnabled(getApplicationContext())) {
						// permissionLauncher is read only when the user taps, by which time
						// onCreate has already assigned it.
						permissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS);
					} else {
						RapportiWorker.resetSentFlag(getApplicationContext());
						if (disattivate) {
							// Per-channel settings exist only from API 26, so below that the
							// disabled channel is left as is.
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
								Intent intent = new Intent(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS);
								intent.putExtra(Settings.EXTRA_APP_PACKAGE, getPackageName());
								intent.putExtra(Settings.EXTRA_CHANNEL_ID, "rapporto_channel");
								startActivity(intent);
							}
						}
					}
				} else if (which == DialogInterface.BUTTON_NEGATIVE) {
					// Declining stores the reminder flag as false; only a ticked checkbox also
					// stores never-ask, so an unticked decline asks again next time.
					PreferenceManager.getDefaultSharedPreferences(this)
							.edit()
							.putBoolean(getString(R.string.pref_reportSent), false)
							.commit();
					if (isChecked) {
						PreferenceManager.getDefaultSharedPreferences(this)
								.edit()
								.putBoolean(getString(R.string.report_reminder_never_ask_key), true)
								.commit();
					}
				}
			});
		}
		// Same reset of the sent flag as the positive branch, run through the permission
		// launcher's callback for the same channel id.
		permissionLauncher = Utils.registerNotificationPermissionLauncher(this, this, () -> {
			RapportiWorker.resetSentFlag(getApplicationContext());
		}, "rapporto_channel");

	}

	@Override
	public boolean onCreateOptionsMenu(android.view.Menu menu) {
		getMenuInflater().inflate(R.menu.rapporti_dettaglio, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(android.view.MenuItem item) {
		if (item.getItemId() == R.id.action_share) {
			// Passes the live field values instead of entity.studi and entity.nota, so unsaved
			// edits appear in the shared text.
			RapportiDialog.showShareDialog(this, entity, binding.numericControl.getValue(), binding.noteInput.getText().toString().trim());
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected BaseActivity.EdgeToEdgeConfig getEdgeToEdgeConfig() {
		return BaseActivity.EdgeToEdgeConfig.createFullscreen();
	}

	@Override
	public int getLayoutId() {
		return R.layout.rapporti_dettaglio;
	}

	@Override
	public BaseEntityFragment createFragment() {
		RapportiDetailElenco fragment = new RapportiDetailElenco();
		Bundle bundle = new Bundle();
		// Only the id is passed; the fragment reloads the report from Data through getMaster
		// whenever it needs it.
		bundle.putInt("IDrapporto", entity.id);
		fragment.setArguments(bundle);

		return fragment;
	}

	public static class RapportiDetailElenco extends BaseEntityFragment<RapportoDetail> {

		@Override
		public Intent buildEditorIntent(RapportoDetail detail) {
			// Existing entries open with both the report id and the entry id; a new entry gets at
			// most a suggested date.
			Intent intent = new Intent(requireActivity(), RapportiGiornoEdita.class);
			if (detail != null) {
				// Passa l'id del giorno da modificare
				intent.putExtra("IDrapporto", detail.getMasterEntity().id);
				intent.putExtra("IDrapportoDetail", detail.id);

			} else {
				// Se il rapporto non e' del mese corrente, suggerisce il primo giorno del suo mese
				RapportoMaster master = getMaster();
				Calendar cal = Calendar.getInstance();
				// For a report not of the current month, the suggestion is day 1 of that report's
				// month; Calendar months are zero-based, so mese 3 becomes MONTH 2.
				if (!master.isOfMonth(cal)) {
					cal.set(Calendar.YEAR, master.anno);
					cal.set(Calendar.MONTH, master.mese - 1);
					cal.set(Calendar.DAY_OF_MONTH, 1);
					intent.putExtra("dataSuggerita", cal);
				}
			}
			return intent;
		}

		RapportoMaster getMaster() {
			int id = requireArguments().getInt("IDrapporto");
			// Looked up again on every call, so totals and children reflect the latest state in
			// Data.
			return Data.getRapportoMaster(id);
		}

		@Override
		public int getTitleResId() {
			return R.string.elenco_rapporti_giorni;
		}

		@Override
		public int getMenuResId() {
			return R.menu.rapporti_dettaglio_action_mode;
		}

		@Override
		public void onDeleteCompleted() {
			// Totals are recomputed after the base deletion finishes, so the removed entries are
			// no longer counted.
			super.onDeleteCompleted();

			// Aggiorna totali del mese
			getMaster().updateTotals();
		}

		@Override
		public int getDeleteMessageResId() {
			return R.string.confirm_delete_rapporti;
		}

		@Override
		public BaseEntityAdapter createAdapter(TextView emptyView) {
			return new BaseEntityAdapter(new BaseEntityProvider<RapportoDetail>() {
				@Override
				public HashMap getEntities() {
					return RapportiDetailElenco.this.getMaster().getChildren();
				}

				@Override
				public BaseEntityViewHolder createViewHolder(ViewGroup parent, LayoutInflater inflater) {
					return new RapportoDetailViewHolder(RapportiDettaglioItemBinding.inflate(inflater, parent, false));
				}

				@Override
				public boolean matches(RapportoDetail entity, String query) {
					// Every entry matches every query, so search never hides rows.
					return true;
				}
			}, emptyView);
		}

		class RapportoDetailViewHolder extends BaseEntityViewHolder<RapportoDetail> {
			RapportiDettaglioItemBinding binding;

			public RapportoDetailViewHolder(RapportiDettaglioItemBinding binding) {
				super(binding);
				this.binding = binding;
			}

			@Override
			public void bind(RapportoDetail item, String query, boolean selectionMode, boolean selected) {
				super.bind(item, query, selectionMode, selected);
				// Day number and short weekday name, shown on two lines.
				binding.giornoText.setText(item.giorno + "\n" + item.getDayOfWeekShort());
				binding.oreText.setText(item.getHours(RapportiDetailElenco.this.requireActivity()));
				// The hours line is hidden for entries with zero minutes.
				binding.oreText.setVisibility(item.minuti == 0 ? View.GONE : View.VISIBLE);
				String totText = item.getTotalsString(RapportiDetailElenco.this.requireActivity());
				binding.totaliText.setText(totText);
				// Hidden when getTotalsString returns an empty string.
				binding.totaliText.setVisibility(totText.isEmpty() ? View.GONE : View.VISIBLE);
				binding.notaText.setText(item.nota);
				binding.notaText.setVisibility(!item.hasNota() ? View.GONE : View.VISIBLE);
			}
		}
	}
}
