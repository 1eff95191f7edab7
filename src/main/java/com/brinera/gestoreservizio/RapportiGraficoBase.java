package com.brinera.gestoreservizio;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Spinner;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;

import com.google.gson.Gson;
import com.brinera.gestoreservizio.databinding.ItemMeseSpinnerBinding;
import com.brinera.models.Mese;
import com.brinera.models.RapportoDetail;
import com.brinera.models.RapportoMaster;
import com.brinera.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the report chart tabs: the months from the oldest report to the current one (or the
 * newest report, if later), and the tab's choices (value shown, from and to month), kept in the
 * preferences under the tab's own key.
 */
public abstract class RapportiGraficoBase extends Fragment
{

    /** Every month from the oldest report on, oldest first, also those without a report. */
    List<Mese> mesi;
    Profilo profilo;

    /** Preference key under which the tab keeps its choices. */
    abstract String getPrefKey();

    abstract CommonControlsInterface getControls();

    /** Draws the chart again from profilo. */
    public abstract void refreshChart();

    /**
     * The choices of one tab. reportType: 0 all minutes, 1 hours only, 2 projects only, 3 visits,
     * 4 publications, 5 videos.
     */
    static class Profilo
    {
        Mese startMese;
        Mese endMese;
        int reportType = 0;

        /** The value shown is a number of minutes. */
        boolean isBasicType()
        {
            return reportType <= 2;
        }

        /** Sum of the value over the months from startMese to endMese; 0 when either is missing. */
        int computeTotal()
        {
            int totale = 0;
            if (startMese != null && endMese != null)
                for (Mese m = startMese; !endMese.minore(m); m = m.next())
                    totale += valoreRapporto(m.getRapporto(), reportType);
            return totale;
        }
    }

    static int valoreRapporto(RapportoMaster r, int reportType)
    {
        switch (reportType)
        {
            case 0: return r.getTotaleMinuti() + r.getTotaleMinutiLDC();
            case 1: return r.getTotaleMinuti();
            case 2: return r.getTotaleMinutiLDC();
            case 3: return r.getTotaleVisite();
            case 4: return r.getTotalePubblicazioni();
            case 5: return r.getTotaleVideo();
        }
        return 0;
    }

    /** Builds mesi and loads the stored choices; the range defaults to the last 12 months. */
    void initState()
    {
        Mese first = Mese.corrente();
        Mese last = Mese.corrente();
        for (RapportoMaster r : Data.getRapportiMaster().values())
        {
            Mese m = Mese.daRapporto(r);
            if (m.minore(first))
                first = m;
            if (last.minore(m))
                last = m;
        }
        mesi = new ArrayList<>();
        for (Mese m = first; !last.minore(m); m = m.next())
            mesi.add(m);

        String json = PreferenceManager.getDefaultSharedPreferences(requireContext()).getString(getPrefKey(), null);
        profilo = json == null ? new Profilo() : new Gson().fromJson(json, Profilo.class);
        // A range that no longer lies within mesi (reports deleted) goes back to the default.
        if (profilo.startMese == null || profilo.endMese == null || profilo.startMese.minore(first) || last.minore(profilo.endMese))
        {
            profilo.startMese = mesi.get(Math.max(0, mesi.size() - 12));
            profilo.endMese = last;
        }
    }

    void saveProfilo()
    {
        Utils.getPreferencesEditor(requireContext()).putString(getPrefKey(), new Gson().toJson(profilo)).apply();
    }

    /** The value shown is a number of minutes, so totals are written as hours and minutes. */
    boolean isBasicMode()
    {
        return profilo.isBasicType();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        refreshChart();
    }

    /** The spinner of the value shown; a new choice is stored and drawn. */
    void setupDatoSpinner()
    {
        String[] dati = getResources().getStringArray(R.array.rapporti_grafico_dati);
        dati[2] = RapportoDetail.getTheocraticProjectsFieldName(requireContext());
        Spinner spinner = getControls().getDatoSpinner();
        spinner.setAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_spinner_dropdown_item, dati));
        spinner.setSelection(profilo.reportType);
        spinner.setOnItemSelectedListener(new SpinnerListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                if (profilo.reportType != position)
                {
                    profilo.reportType = position;
                    saveProfilo();
                    refreshChart();
                }
            }
        });
    }

    /** The from and to month spinners; a new choice is stored and drawn. */
    void setupMeseSpinners()
    {
        Spinner da = (Spinner) getControls().getDaMeseView();
        Spinner a = (Spinner) getControls().getAMeseView();
        da.setAdapter(new MeseAdapter());
        a.setAdapter(new MeseAdapter());
        da.setSelection(profilo.startMese.differenza(mesi.get(0)));
        a.setSelection(profilo.endMese.differenza(mesi.get(0)));
        da.setOnItemSelectedListener(new SpinnerListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                if (!mesi.get(position).equivale(profilo.startMese))
                {
                    profilo.startMese = mesi.get(position);
                    saveProfilo();
                    refreshChart();
                }
            }
        });
        a.setOnItemSelectedListener(new SpinnerListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                if (!mesi.get(position).equivale(profilo.endMese))
                {
                    profilo.endMese = mesi.get(position);
                    saveProfilo();
                    refreshChart();
                }
            }
        });
    }

    abstract static class SpinnerListener implements AdapterView.OnItemSelectedListener
    {
        @Override
        public void onNothingSelected(AdapterView<?> parent)
        {
        }
    }

    /** The months of mesi on item_mese_spinner rows; the divider shows only in the open list. */
    class MeseAdapter extends BaseAdapter
    {
        @Override
        public int getCount()
        {
            return mesi.size();
        }

        @Override
        public Object getItem(int position)
        {
            return mesi.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            return row(position, parent, false);
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent)
        {
            return row(position, parent, true);
        }

        private View row(int position, ViewGroup parent, boolean dropDown)
        {
            ItemMeseSpinnerBinding row = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.item_mese_spinner, parent, false);
            row.checkedText.setText(mesi.get(position).getLabel());
            row.divider.setVisibility(dropDown ? View.VISIBLE : View.GONE);
            return row.getRoot();
        }
    }
}
