package com.brinera.gestoreservizio;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;

import com.brinera.colorpicker.ColorPicker;
import com.brinera.gestoreservizio.databinding.ImpostazioniBinding;
import com.brinera.ui.BaseActivity;
import com.brinera.ui.BaseEntityFragment;
import com.brinera.ui.BaseMap;

/**
 * The settings screen: hosts the preferences of res/xml/preferences_global.xml and applies a
 * changed preference to the screens that read it.
 */
public class Impostazioni extends BaseActivity<ImpostazioniBinding> implements SharedPreferences.OnSharedPreferenceChangeListener {

	/**
	 * Two preferences open colour picker dialogs instead of a default editor; returning true marks
	 * the click as handled.
	 */
	public static class ImpostazioniFragment extends PreferenceFragmentCompat {
		@Override
		public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
			setPreferencesFromResource(R.xml.preferences_global, rootKey);
			// The enabled sections are chosen with the colour picker's multi-select, as "0,3,5".
			findPreference(getString(R.string.enabled_sections_key)).setOnPreferenceClickListener(preference -> {
				ColorPicker.showMultiSelectDialog(requireActivity(), Main.getEnabledSections(requireContext()),
						sections -> preference.getSharedPreferences().edit().putString(preference.getKey(), sections).apply());
				return true;
			});
			// The default visit colour is an int index chosen with the single select (default 5).
			findPreference(getString(R.string.visite_default_color_index)).setOnPreferenceClickListener(preference -> {
				ColorPicker.showSingleSelectDialog(requireActivity(), preference.getSharedPreferences().getInt(preference.getKey(), 5),
						color -> preference.getSharedPreferences().edit().putInt(preference.getKey(), color).apply());
				return true;
			});
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ImpostazioniBinding binding = inflateBinding(this, R.layout.impostazioni);
		setSupportActionBar(binding.appBar.toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		// After a recreate the FragmentManager restores the fragment itself, so it is added only
		// on a first start.
		if (savedInstanceState == null)
			getSupportFragmentManager().beginTransaction().replace(R.id.container, new ImpostazioniFragment()).commit();
		// Unregistered in onDestroy; the listener holds this activity.
		PreferenceManager.getDefaultSharedPreferences(this).registerOnSharedPreferenceChangeListener(this);
	}

	@Override
	protected void onDestroy() {
		PreferenceManager.getDefaultSharedPreferences(this).unregisterOnSharedPreferenceChangeListener(this);
		super.onDestroy();
	}

	@Override
	public boolean onSupportNavigateUp() {
		finish();
		return true;
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences preferences, String key) {
		// recreate rebuilds this screen so the values set by applyPreferences take effect here at
		// once.
		if (getString(R.string.tipoesperienza).equals(key) || getString(R.string.localizzazione).equals(key)) {
			applyPreferences(this);
			recreate();
		} else if (getString(R.string.enabled_sections_key).equals(key)) {
			// The cached visits are dropped and the visit list is told, within this package only,
			// to reload them.
			Data.clearVisite();
			sendBroadcast(new Intent(BaseEntityFragment.buildRefreshAction(VisiteElenco.class)).setPackage(getPackageName()));
		} else if (key != null && (key.startsWith("prefs_marker_") || key.startsWith("visite_todo_"))) {
			BaseMap.resetMarkerSettings();
		}
	}
}
