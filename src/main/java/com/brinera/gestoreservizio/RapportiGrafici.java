/*
 * Shows the statistics charts as tabs in a ViewPager2, with swiping turned off so pages change
 * only through the tabs. With at most one monthly report the last-12-months tab is dropped, and
 * positions are shifted by one so the same fragments and titles are reused. The selected tab is
 * written to preferences on every page change and read back when the screen opens.
 */
package com.brinera.gestoreservizio;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.preference.PreferenceManager;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayoutMediator;
import com.brinera.gestoreservizio.databinding.RapportiGraficiBinding;
import com.brinera.ui.BaseActivity;
import com.brinera.utils.Utils;

public class RapportiGrafici extends BaseActivity<RapportiGraficiBinding> {

    RapportiGraficiBinding binding;
    StatisticheAdapter adapter;
    boolean hasMultipleReports;

    @Override
    public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);

        binding = inflateBinding(this, R.layout.rapporti_grafici);
        setSupportActionBar(binding.toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.statistiche);

        // Must be set before the adapter is built, because the page count and mapping depend on
        // it.
        hasMultipleReports = Data.getRapportiMaster().size() > 1;

        adapter = new StatisticheAdapter(getSupportFragmentManager(), getLifecycle());

        binding.pager.setAdapter(adapter);
        binding.pager.setUserInputEnabled(false);
        // Must run after the adapter is set, since getSavedTabIndex asks the adapter for its page
        // count.
        binding.pager.setCurrentItem(getSavedTabIndex());
        binding.pager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                SharedPreferences.Editor prefEditor = Utils.getPreferencesEditor(getApplicationContext());
                prefEditor.putInt("RapportiGraficiTab", position);
                prefEditor.apply();
            }
        });

        // Titles come from the same shifted mapping as the fragments.
        new TabLayoutMediator(binding.tabs, binding.pager, true, (tab, position) -> tab.setText(adapter.getPageTitle(position))).attach();
    }

    @Override
    public boolean onOptionsItemSelected(android.view.MenuItem item) {

        if (item.getItemId() == android.R.id.home)
            finish();

        // Every menu item is reported as handled, even one that is not home.
        return true;
    }

    public int getSavedTabIndex() {
        int savedTab = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getInt("RapportiGraficiTab", 0);
        // A tab index saved when three tabs existed may exceed the current count. For example,
        // index 2 with only 2 pages falls back to 0.
        if (savedTab > adapter.getItemCount() - 1)
            savedTab = 0;
        return savedTab;
    }

    class StatisticheAdapter extends FragmentStateAdapter {

        public StatisticheAdapter(FragmentManager fragmentManager, Lifecycle lifecycle) {
            super(fragmentManager, lifecycle);
        }

        @Override
        public Fragment createFragment(int position) {

            // With a single report, position 0 maps to case 1, so the first tab is the
            // last-30-days chart.
            switch (position + (!hasMultipleReports ? 1 : 0)) {
                case 0: return new RapportiGraficoTotali();
                case 1: return new RapportiGraficoTotaliGiorno();
                case 2: return new RapportiGraficoObiettivi();
            }
            return null;
        }

        public CharSequence getPageTitle(int position) {

            switch (position + (!hasMultipleReports ? 1 : 0)) {
                case 0: return getString(R.string.ultimi_12_mesi);
                case 1: return getString(R.string.ultimi_30_giorni);
                case 2: return getString(R.string.obiettivi);
            }
            return "";

        }

        @Override
        public int getItemCount() { return !hasMultipleReports ? 2 : 3; }
    }
}
