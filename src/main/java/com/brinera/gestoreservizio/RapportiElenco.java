/*
 * Lists all monthly reports and wires the list's actions. Rows come from Data.getRapportiMaster
 * and show each report's month and totals. The FAB opens the day editor on today's entry if
 * findCurrentDetail finds one, or on a new entry otherwise, and its icon, description and tag
 * reflect which case applies. Menus open charts, the month's report dialog, averages over the
 * selection, and a subtitle with the selected minutes. After deletions or a successful editor
 * result it broadcasts REFRESH_FAB_ACTION, and a result carrying a report id opens that report's
 * detail.
 */
package com.brinera.gestoreservizio;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.view.ActionMode;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.brinera.gestoreservizio.databinding.RapportiElencoItemBinding;
import com.brinera.models.RapportoDetail;
import com.brinera.models.RapportoMaster;
import com.brinera.ui.BaseEntityAdapter;
import com.brinera.ui.BaseEntityFragment;
import com.brinera.ui.BaseEntityProvider;
import com.brinera.ui.BaseEntityViewHolder;
import com.brinera.utils.Utils;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

/* Elenco dei rapporti inseriti */
public class RapportiElenco extends BaseEntityFragment<RapportoMaster> {

	/**
	 * Takes the first report of the current month in the map's iteration order, then among its
	 * entries for today's day picks the highest id, so duplicates for one day resolve to the
	 * newest.
	 */
	private RapportoDetail findCurrentDetail() {
		RapportoDetail currentDetail = null;
		Calendar today = Calendar.getInstance();
		for (RapportoMaster master : Data.getRapportiMaster().values()) {
			if (master.isOfMonth(today)) {
				for (RapportoDetail currentChild : master.getChildren().values()) {
					if (currentChild.giorno == today.get(Calendar.DAY_OF_MONTH)) {
						if (currentDetail == null || currentChild.id > currentDetail.id) {
							currentDetail = currentChild;
						}
					}
				}
				// Considera solo il primo rapporto del mese corrente
				break;
			}
		}
		// Null when no report covers the current month or it has no entry for today.
		return currentDetail;
	}

	@Override
	public Intent createEditIntent(RapportoMaster master) {
		Intent intent = new Intent(requireActivity(), RapportiDettaglio.class);
		if (master != null) {
			intent.putExtra("IDrapporto", master.id);
		} else {
			// A null report is passed as id -1 for the detail activity to read.
			intent.putExtra("IDrapporto", -1);
		}
		return intent;
	}


	@Override
	public int getTitleResId() {
		return R.string.elenco_rapporti;
	}

	@Override
	public int getMenuResId() {
		return R.menu.rapporti_elenco_action_mode;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.rapporti_elenco, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.action_visualizzagrafico) {
			if (!Data.getRapportiMaster().isEmpty()) {
				startActivity(new Intent(requireActivity(), RapportiGrafici.class));
			} else {
				Toast.makeText(requireActivity(), R.string.no_rapporti, Toast.LENGTH_LONG).show();
			}
			return true;
		} else if (item.getItemId() == R.id.action_rapportomese) {
			Calendar workMonth = Calendar.getInstance();
			// Fino al 25 del mese visualizza il rapporto del mese precedente
			if (workMonth.get(Calendar.DAY_OF_MONTH) <= 25) {
				workMonth.add(Calendar.MONTH, -1);
			}
			for (RapportoMaster master : Data.getRapportiMaster().values()) {
				if (master.isOfMonth(workMonth)) {
					RapportiDialog.showReportDialog(requireActivity(), master);
					return true;
				}
			}
			Toast.makeText(requireActivity(), R.string.no_rapporti, Toast.LENGTH_LONG).show();
			// Reached only when no report matches the chosen month.
			return false;
		}
		return super.onOptionsItemSelected(item);
	}

	class RapportoMasterViewHolder extends BaseEntityViewHolder<RapportoMaster> {
		RapportiElencoItemBinding binding;

		public RapportoMasterViewHolder(RapportiElencoItemBinding binding) {
			super(binding);
			this.binding = binding;
		}

		@Override
		public void bind(RapportoMaster item, String query, boolean selectionMode, boolean selected) {
			super.bind(item, query, selectionMode, selected);
			binding.meseText.setText(item.getMonthAndYear());
			String statText = item.getTotalsString(RapportiElenco.this.requireActivity());
			binding.statisticheText.setText(statText);
			// Hidden when getTotalsString returns an empty string.
			binding.statisticheText.setVisibility(statText.isEmpty() ? View.GONE : View.VISIBLE);
		}
	}

	@Override
	public int getDeleteMessageResId() {
		return R.string.confirm_delete_rapporti;
	}

	@Override
	public void onDeleteCompleted() {
		super.onDeleteCompleted();
		// Notifica il cambiamento della FAB
		requireActivity().getApplicationContext().sendBroadcast(new Intent(Main.REFRESH_FAB_ACTION));
	}

	@Override
	public void styleFab(Context context, FloatingActionButton fab) {

		super.styleFab(context, fab);

		// Genera o modifica rapporto del giorno
		fab.setImageResource(findCurrentDetail() == null ? R.drawable.ic_add : R.drawable.ic_baseline_mode_edit_24px);
		fab.setContentDescription(getString(findCurrentDetail() == null ? R.string.new_rapporto_giornaliero : R.string.show_edit_today));
		// Indica se manca ancora il rapporto del giorno
		fab.setTag(findCurrentDetail() == null);

	}

	@Override
	public BaseEntityFragment.ModeCallback createModeCallback() {
		return new RapportoMasterModeCallback();
	}

	@Override
	public BaseEntityAdapter createAdapter(TextView emptyView) {
		return new BaseEntityAdapter(new BaseEntityProvider<RapportoMaster>() {
			@Override
			public HashMap getEntities() {
				return Data.getRapportiMaster();
			}

			@Override
			public BaseEntityViewHolder createViewHolder(ViewGroup parent, LayoutInflater inflater) {
				return new RapportoMasterViewHolder(RapportiElencoItemBinding.inflate(inflater, parent, false));
			}

			@Override
			public boolean matches(RapportoMaster entity, String query) {
				return true;
			}
		}, emptyView);
	}

	@Override
	public boolean onExtraMenuItemClicked(int menuItemId, List<RapportoMaster> rapporti) {
		// The menu item is shown only for two or more selected reports (see onPrepareActionMode),
		// and each total is averaged over the selection.
		if (menuItemId == R.id.action_media) {

			// Calcola le medie
			double minutiDM = 0.0f;
			double minutiDMLdc = 0.0f;
			double visite = 0.0f;
			double riviste = 0.0f;
			double opuscoli = 0.0f;
			double volantini = 0.0f;
			double libri = 0.0f;
			double pubblicazioni = 0.0f;
			double videos = 0.0f;
			for (RapportoMaster currentRapporto : rapporti) {
				minutiDM += currentRapporto.getTotaleMinuti();
				minutiDMLdc += currentRapporto.getTotaleMinutiLDC();
				riviste += currentRapporto.getTotaleRiviste();
				visite += currentRapporto.getTotaleVisite();
				opuscoli += currentRapporto.getTotaleOpuscoli();
				volantini += currentRapporto.getTotaleVolantini();
				libri += currentRapporto.getTotaleLibri();
				pubblicazioni += currentRapporto.getTotalePubblicazioni();
				videos += currentRapporto.getTotaleVideo();
			}
			// Example: three reports with 600, 300 and 0 minutes give an average of 300.
			minutiDM /= rapporti.size();
			minutiDMLdc /= rapporti.size();
			riviste /= rapporti.size();
			visite /= rapporti.size();
			opuscoli /= rapporti.size();
			volantini /= rapporti.size();
			libri /= rapporti.size();
			pubblicazioni /= rapporti.size();
			videos /= rapporti.size();

			String message = "";

			// The minutes line is always present; every other line is added only when its rounded
			// average exceeds 0, so an average of 0.4 is omitted.
			message += Utils.formatMinutesSpoken(requireActivity(), (int) Math.round(minutiDM)) + "\n";
			if ((int) Math.round(minutiDMLdc) > 0) {
				message += Utils.formatMinutesSpoken(requireActivity(),  (int) Math.round(minutiDMLdc)) + " " + RapportoDetail.getTheocraticProjectsFieldName(requireActivity()) + "\n";
			}
			if ((int) Math.round(pubblicazioni) > 0) {
				message += Speech.formatCount(requireActivity(), (int) Math.round(pubblicazioni), 19) + "\n";
			}
			if ((int) Math.round(videos) > 0) {
				message += Speech.formatCount(requireActivity(), (int) Math.round(videos), 20) + "\n";
			}
			if ((int) Math.round(visite) > 0) {
				message += Speech.formatCount(requireActivity(), (int) Math.round(visite), 0) + "\n";
			}
			if ((int) Math.round(riviste) > 0) {
				message += Speech.formatCount(requireActivity(), (int) Math.round(riviste), 7) + "\n";
			}
			if ((int) Math.round(opuscoli) > 0) {
				message += Speech.formatCount(requireActivity(), (int) Math.round(opuscoli), 8) + "\n";
			}
			if ((int) Math.round(volantini) > 0) {
				message += Speech.formatCount(requireActivity(), (int) Math.round(volantini), 13) + "\n";
			}
			if ((int) Math.round(libri) > 0) {
				// The last line has no trailing newline.
				message += Speech.formatCount(requireActivity(), (int) Math.round(libri), 9);
			}

			// Opens the dialog
			AlertDialog.Builder dialog = new AlertDialog.Builder(requireActivity());
			dialog.setTitle(requireActivity().getResources().getString(R.string.action_media));
			dialog.setMessage(message);
			dialog.setCancelable(true);
			dialog.setPositiveButton(android.R.string.ok, null);
			dialog.create().show();

			return true;
		}
		return false;
	}

	@Override
	public Intent buildEditorIntent(RapportoMaster entity) {
		// The entity argument is ignored: the editor always targets today's entry if one exists,
		// or a new entry.
		RapportoDetail detail = findCurrentDetail();
		Intent intent = new Intent(requireActivity(), RapportiGiornoEdita.class);
		if (detail != null) {
			intent.putExtra("IDrapporto", detail.getMasterEntity().id);
			intent.putExtra("IDrapportoDetail", detail.id);
		}
		return intent;
	}


	@Override
	public boolean onPrepareActionMode(ActionMode mode, Menu menu, List<RapportoMaster> selectedItems) {
		MenuItem item = menu.findItem(R.id.action_media);
		// Averages make sense only across several reports, so the item is hidden for one.
		item.setVisible(selectedItems.size() > 1);

		// Minutes of all selected reports are summed as an int; the subtitle is cleared when the
		// sum is 0.
		int count = 0;
		for (RapportoMaster currentMaster : selectedItems) {
			count += currentMaster.getTotaleMinuti();
		}
		if (count > 0) {
			String totali = String.format(getResources().getString(R.string.selected_total), Utils.formatMinutes(requireActivity(), count));
			mode.setSubtitle(totali);
		} else {
			mode.setSubtitle(null);
		}
		return true;
	}

	class RapportoMasterModeCallback extends BaseEntityFragment<RapportoMaster>.ModeCallback {

		@Override
		public boolean onActionItemClicked(ActionMode mode, MenuItem item) {

			// menuAction1 with exactly one selected report opens its report dialog; every other
			// case goes to the base handler.
			if (!RapportiElenco.this.adapter.getSelectedItems().isEmpty()) {
				if (mode != null) {
					// Prende il primo rapporto
					if (item.getItemId() == R.id.menuAction1) {
						if (RapportiElenco.this.adapter.getSelectedItems().size() == 1) {
							RapportoMaster master = ((RapportoMaster) RapportiElenco.this.adapter.getSelectedItems().get(0));
							RapportiDialog.showReportDialog(RapportiElenco.this.requireActivity(), master);
							return true;
						}
					}
				}
			}
			return super.onActionItemClicked(mode, item);
		}
	}

	@Override
	public void onLauncherResult(int resultCode, Intent data) {

		super.onLauncherResult(resultCode, data);
		// Only a successful edit refreshes the FAB and may open a detail.
		if (resultCode == Activity.RESULT_OK) {
			// Notifica il cambiamento della FAB
			requireActivity().getApplicationContext().sendBroadcast(new Intent(Main.REFRESH_FAB_ACTION));

			// Se serve, apre il dettaglio del rapporto
			if (data != null && data.hasExtra("IDrapporto")) {
				Intent intent = new Intent(requireActivity(), RapportiDettaglio.class);
				intent.putExtra("IDrapporto", data.getIntExtra("IDrapporto", -1));
				// Launched through the same editItemLauncher, so the detail's result also comes
				// back here.
				editItemLauncher.launch(intent);
			}
		}
	}




}
