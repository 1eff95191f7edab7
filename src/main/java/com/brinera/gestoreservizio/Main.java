/*
 * The launcher screen. showSection builds a new section fragment for each bottom navigation choice
 * and lets it style the shared FAB. A FAB click is sent out as a broadcast named by the current
 * section. Two receivers on the application context react to app-wide events: REFRESH_FAB_ACTION
 * restyles the FAB, and RELOAD_DB_ACTION reopens the database and rebuilds the section. The static
 * helpers read flags from the default shared preferences for other screens.
 */
package com.brinera.gestoreservizio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.core.content.ContextCompat;
import androidx.preference.PreferenceManager;

import com.brinera.backup.Backup;
import com.brinera.gestoreservizio.databinding.MainBinding;
import com.brinera.ui.BaseActivity;
import com.brinera.ui.BaseEntityFragment;

import java.util.Arrays;

/**
 * The launcher activity: one section fragment at a time, chosen with the bottom navigation, and
 * one FloatingActionButton that the shown section styles and whose click it receives.
 */
public class Main extends BaseActivity<MainBinding> {
	/**
	 * Both actions are sent with setPackage and received with RECEIVER_NOT_EXPORTED, so they stay
	 * inside the app.
	 */
	public static final String RELOAD_DB_ACTION = "reload_db_br";
	public static final String REFRESH_FAB_ACTION = "refresh_fab_br";

	private MainBinding binding;
	/**
	 * Set by showSection in onCreate before any click or broadcast can reach the code that uses
	 * it.
	 */
	private BaseEntityFragment section;

	private final BroadcastReceiver fabReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Lets the section restyle the FAB when its state changes, without another section
			// switch.
			section.styleFab(Main.this, binding.fab);
		}
	};

	private final BroadcastReceiver reloadReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Closes, clears and reopens in this order so no cache outlives the old database. The
			// section is rebuilt last, so it reads the reopened one.
			Data.closeDB();
			Data.clearCaches();
			Data.openDB(getApplicationContext());
			showSection(binding.bottomNav.getSelectedItemId());
		}
	};

	public static boolean isDarkThemeEnabled(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(context.getString(R.string.dark_theme_key), false);
	}

	public static void setDarkThemeEnabled(Context context, boolean enabled) {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(context.getString(R.string.dark_theme_key), enabled).apply();
	}

	/**
	 * Needed because isDarkThemeEnabled returns false both for an unset key and a stored false.
	 */
	public static boolean hasDarkThemeSetting(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).contains(context.getString(R.string.dark_theme_key));
	}

	public static void sendReloadDbBroadcast(Context context) {
		// Sent from the application context to match where reloadReceiver is registered.
		context.getApplicationContext().sendBroadcast(new Intent(RELOAD_DB_ACTION).setPackage(context.getPackageName()));
	}

	/** The enabled visit colour indexes, as "0,3,5"; empty means all. */
	public static String getEnabledSections(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getString(context.getString(R.string.enabled_sections_key), "");
	}

	/**
	 * Example: with "0,3,5", section 3 gives true and 4 gives false; with "", every section gives
	 * true. Entries must match exactly, so " 3" with a space would not count.
	 */
	public static boolean isSectionEnabled(Context context, int section) {
		String sections = getEnabledSections(context);
		return sections.isEmpty() || Arrays.asList(sections.split(",")).contains(String.valueOf(section));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		binding = inflateBinding(this, R.layout.main);
		setSupportActionBar(binding.appBar.toolbar);

		// Returning true makes the tapped item the selected one.
		binding.bottomNav.setOnItemSelectedListener(item -> {
			showSection(item.getItemId());
			return true;
		});
		// The action name is read at click time, so it follows whichever section is shown.
		binding.fab.setOnClickListener(v ->
				getApplicationContext().sendBroadcast(new Intent(section.getFabActionName()).setPackage(getPackageName())));

		ContextCompat.registerReceiver(getApplicationContext(), fabReceiver, new IntentFilter(REFRESH_FAB_ACTION), ContextCompat.RECEIVER_NOT_EXPORTED);
		ContextCompat.registerReceiver(getApplicationContext(), reloadReceiver, new IntentFilter(RELOAD_DB_ACTION), ContextCompat.RECEIVER_NOT_EXPORTED);

		// The first section follows the navigation's current selection.
		showSection(binding.bottomNav.getSelectedItemId());

		// First run: the normal or the simple/privacy mode is chosen once.
		if (!hasDarkThemeSetting(this))
			startActivity(new Intent(this, PrivacyModeActivity.class));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main_options, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.action_settings) {
			startActivity(new Intent(this, Impostazioni.class));
			return true;
		} else if (item.getItemId() == R.id.action_backup) {
			startActivity(new Intent(this, Backup.class));
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onDestroy() {
		getApplicationContext().unregisterReceiver(fabReceiver);
		getApplicationContext().unregisterReceiver(reloadReceiver);
		super.onDestroy();
	}

	private void showSection(int itemId) {
		if (itemId == R.id.section_territori)
			section = new TerritoriElenco();
		else if (itemId == R.id.section_rapporti)
			section = new RapportiElenco();
		else if (itemId == R.id.section_presentazioni)
			section = new PresentazioniElenco();
		else
			section = new VisiteElenco();
		// commitNow runs the transaction at once, so the new fragment is in place before styleFab
		// is called.
		getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, section).commitNow();
		section.styleFab(this, binding.fab);
	}
}
