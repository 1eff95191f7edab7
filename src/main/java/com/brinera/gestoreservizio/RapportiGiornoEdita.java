/*
 * Edits one daily service entry and files it under the monthly report for the chosen date.
 * onCreate fixes selectedDate from saved state, the existing entry's month and day, a suggested
 * date or today, then populateViews copies the entity into the number pickers. isDataValid writes
 * the fields back, finds or creates the month's RapportoMaster in Data, moves the entry if its
 * month changed, saves it and refreshes the totals. When a new month is created and the previous
 * month has excess minutes, a dialog offers to carry them over. The savePending flag links that
 * dialog to the save result.
 */
package com.brinera.gestoreservizio;

import android.os.Bundle;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.ViewCompat;

import com.brinera.gestoreservizio.databinding.RapportiGiornoEditaBinding;
import com.brinera.models.RapportoDetail;
import com.brinera.models.RapportoMaster;
import com.brinera.ui.BaseEntityActivity;
import com.brinera.ui.Dialogs;
import com.brinera.utils.Utils;

import java.util.Calendar;
import java.util.Locale;

/**
 * The entry being edited is held in entity; whether it is new depends only on the launching
 * intent.
 */
public class RapportiGiornoEdita extends BaseEntityActivity<RapportoDetail, RapportiGiornoEditaBinding> {

    /**
     * Date the entry is filed under: its day becomes giorno, and its year and month pick the
     * RapportoMaster.
     */
    Calendar selectedDate = null;
    /**
     * Set once the carry-over dialog has been shown; the dialog's own callbacks then close the
     * screen.
     */
    boolean savePending = false;

   @Override
    public int getLayoutId() {
        return R.layout.rapporti_giorno_edita;
    }

    @Override
    public boolean isDataValid() {
        // A repeat call after the dialog was shown succeeds at once without saving the entry a
        // second time.
        if (savePending) return true;

        entity.giorno = selectedDate.get(Calendar.DAY_OF_MONTH);
        // Minutes can be negative, so 2 hours and -15 minutes is stored as 105.
        entity.minuti = binding.numericOre.getValue()*60 + binding.numericMinuti.getValue();
        entity.nota = binding.noteInput.getText().toString().trim();

        // A checked box stores the entry as type 1 and zeroes every counter, whatever the hidden
        // pickers still hold.
        if (!binding.enabledBox.isChecked()) {
            entity.tipo = 0;
            entity.visite = binding.numericVisite.getValue();
            entity.riviste = binding.numericRiviste.getValue();
            entity.opuscoli = binding.numericOpuscoli.getValue();
            entity.volantini = binding.numericVolantini.getValue();
            entity.libri = binding.numericLibri.getValue();
            entity.pubblicazioni = binding.numericPubblicazioni.getValue();
            entity.video = binding.numericVideo.getValue();
        } else {
            entity.tipo = 1;
            entity.visite = 0;
            entity.riviste = 0;
            entity.opuscoli = 0;
            entity.volantini = 0;
            entity.libri = 0;
            entity.pubblicazioni = 0;
            entity.video = 0;
        }

        RapportoMaster oldMaster = null;

        if (isNewReport()) {

            // If several masters match the month, the last one found is used.
            for (RapportoMaster rapporto : Data.getRapportiMaster().values()) {
                if (rapporto.isOfMonth(selectedDate)) {
                    entity.setMasterEntity(rapporto);
                }
            }

            if (entity.getMasterEntity() == null) {

                RapportoMaster r = new RapportoMaster();
                r.anno = selectedDate.get(Calendar.YEAR);
                r.mese = selectedDate.get(Calendar.MONTH) + 1;

                // The new master is saved before it is registered in the map under its id, so that
                // id is set.
                r.syncDB();
                entity.setMasterEntity(r);

                Data.getRapportiMaster().put(r.id, r);

                Calendar mesePrecedente = Calendar.getInstance();
                mesePrecedente.setTime(selectedDate.getTime());
                mesePrecedente.add(Calendar.MONTH, -1);

                // offer to carry the previous month's excess minutes over into the new month
                for (RapportoMaster master : Data.getRapportiMaster().values())
                    if (master.isOfMonth(mesePrecedente) && master.haMinutiInEccesso()) {
                        Dialogs.Confirm.showConfirm(this,  () -> {

                            RapportoDetail primoGiorno = new RapportoDetail();
                            primoGiorno.giorno = 1;
                            // Only the remainder past whole hours moves: with 605 total minutes, 5
                            // minutes go on day 1 of the new month.
                            primoGiorno.minuti = master.getTotaleMinuti() % 60;
                            primoGiorno.nota = getString(R.string.ricalcolo_mese_precedente);
                            primoGiorno.setMasterEntity(r);
                            primoGiorno.syncDBsmart();
                            r.updateTotals();

                            RapportoDetail ultimoGiorno = new RapportoDetail();
                            ultimoGiorno.giorno = Utils.daysInMonth(master.mese, master.anno);
                            // Unary minus applies before %, so 605 gives -5 on the previous
                            // month's last day, and that month's total drops by the amount moved.
                            ultimoGiorno.minuti = -master.getTotaleMinuti() % 60;
                            ultimoGiorno.nota = getString(R.string.ricalcolo_mese_precedente);
                            ultimoGiorno.setMasterEntity(master);
                            ultimoGiorno.syncDBsmart();
                            master.updateTotals();

                            // Both the confirm and the cancel path close the screen.
                            finish();

                        }, RapportiGiornoEdita.this::finish, String.format(getString(R.string.confirm_recalculate_minuti), master.getMonthAndYear(), master.getTotaleMinuti() % 60) , false);

                        savePending = true;
                    }
            }

            // The caller gets the month report's id back, whether the report already existed or
            // was just created.
            getResultIntent().putExtra("IDrapporto", entity.getMasterEntity().id);

        } else {
            int anno = selectedDate.get(Calendar.YEAR);
            int mese = selectedDate.get(Calendar.MONTH) + 1;

            RapportoMaster oldMasterEntity = entity.getMasterEntity();

            // A new date in a different month moves the entry. The target master is found or
            // created and the entry's id moves from the old children map to the new one.
            if (oldMasterEntity.anno != anno || oldMasterEntity.mese != mese) {

                RapportoMaster masterEntity = null;
                for (RapportoMaster rapporto : Data.getRapportiMaster().values())
                    if (rapporto.isOfMonth(selectedDate))
                        masterEntity = rapporto;

                if (masterEntity == null) {
                    masterEntity = new RapportoMaster();
                    masterEntity.anno = anno;
                    masterEntity.mese = mese;
                    masterEntity.syncDB();
                    Data.getRapportiMaster().put(masterEntity.id, masterEntity);
                }

                entity.setMasterEntity(masterEntity);
                masterEntity.getChildren().put(entity.id, entity);

                oldMasterEntity.getChildren().remove(entity.id);
            }

            // Kept even when the month did not change; it is then the current master and its
            // totals are recomputed twice.
            oldMaster = oldMasterEntity;
        }

        entity.syncDBsmart();
        entity.getMasterEntity().updateTotals();

        if (oldMaster != null) {
            oldMaster.updateTotals();
        }

        // False while the carry-over dialog is open.
        return !savePending;
    }

    @Override
    public void setupToolbar(Toolbar toolbar) {
        if (isNewReport())
            toolbar.setTitle(getResources().getString(R.string.aggiungi_rapporto_giornaliero));
        else
            toolbar.setTitle(getResources().getString(R.string.modifica_rapporto_giornaliero));
    }

    @Override
    public boolean isSaveMode() {
        // Minutes count when they differ from 0 because negative minutes are allowed. Hours and
        // counters count only when positive.
        return binding.numericOre.getValue() > 0
                || binding.numericMinuti.getValue() != 0
                || binding.numericVisite.getValue() > 0
                || binding.numericRiviste.getValue() > 0
                || binding.numericOpuscoli.getValue() > 0
                || binding.numericVolantini.getValue() > 0
                || binding.numericLibri.getValue() > 0
                || binding.numericPubblicazioni.getValue() > 0
                || binding.numericVideo.getValue() > 0
                || !binding.noteInput.getText().toString().trim().isEmpty();
    }

    @Override
    public RapportoDetail loadEntity() {
        // An existing entry is looked up through both intent ids, with -1 when one is missing.
        if (!isNewReport())
            return (RapportoDetail) Data.getRapportoMaster(getIntent().getIntExtra("IDrapporto", -1)).getChildById(getIntent().getIntExtra("IDrapportoDetail", -1));

        return new RapportoDetail();
    }

    public boolean isNewReport() {
        // An entry counts as new exactly when no detail id was passed in.
        return !getIntent().hasExtra("IDrapportoDetail");
    }

    public void populateViews() {

        updateDateText();

        // Splits the stored minutes back into hours and minutes: 125 gives 2 and 5.
        binding.numericOre.setValue(entity.minuti / 60);
        binding.numericMinuti.setValue(entity.minuti % 60);

        binding.enabledBox.setChecked(entity.tipo != 0);
        binding.noteInput.setText(entity.nota);

        binding.numericVisite.setValue(entity.visite);
        binding.numericVolantini.setValue(entity.volantini);
        binding.numericRiviste.setValue(entity.riviste);
        binding.numericOpuscoli.setValue(entity.opuscoli);
        binding.numericLibri.setValue(entity.libri);
        binding.numericPubblicazioni.setValue(entity.pubblicazioni);
        binding.numericVideo.setValue(entity.video);

        // The checkbox stays visible on an entry already marked type 1, even when the setting is
        // off.
        binding.enabledBox.setVisibility(entity.tipo != 0 || RapportoDetail.isTheocraticProjectsFieldEnabled(getApplicationContext()) ? View.VISIBLE : View.GONE);
        binding.formContainer.setVisibility(binding.enabledBox.isChecked() ? View.GONE : View.VISIBLE);

        // Only existing entries under a master that is not a 2016-style report show the older
        // counters, meaning leaflets, magazines, brochures and books.
        boolean old = !isNewReport() && !entity.getMasterEntity().isNew2016Report();
        boolean reportAvanzato = RapportoDetail.isAdvancedReportEnabled(getApplicationContext());

        binding.numericVisite.setVisibility(reportAvanzato ? View.VISIBLE : View.GONE);
        binding.numericVolantini.setVisibility(old ? View.VISIBLE : View.GONE);
        binding.numericRiviste.setVisibility(old ? View.VISIBLE : View.GONE);
        binding.numericOpuscoli.setVisibility(old ? View.VISIBLE : View.GONE);
        binding.numericLibri.setVisibility(old ? View.VISIBLE : View.GONE);
        // Publications and video appear only for newer reports with the advanced report enabled.
        binding.numericPubblicazioni.setVisibility(old || !reportAvanzato ? View.GONE : View.VISIBLE);
        binding.numericVideo.setVisibility(old || !reportAvanzato ? View.GONE : View.VISIBLE);
    }

    public void updateDateText() {
        binding.dateInput.setText(Utils.formatCalendarDate(selectedDate));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // A restored date wins, so a date picked before a configuration change is kept.
        if (savedInstanceState != null)
            selectedDate = (Calendar) savedInstanceState.getSerializable("DateTimeState");

        else if (selectedDate == null) {

            selectedDate = Calendar.getInstance();

            if (!isNewReport()) {
                // This needs entity set by super.onCreate; the stored month is 1-based, while
                // Calendar.MONTH is 0-based.
                selectedDate.set(Calendar.YEAR, entity.getMasterEntity().anno);
                selectedDate.set(Calendar.MONTH, entity.getMasterEntity().mese - 1);
                selectedDate.set(Calendar.DAY_OF_MONTH, entity.giorno);
            } else if (getIntent().hasExtra("dataSuggerita"))
                selectedDate = (Calendar) getIntent().getSerializableExtra("dataSuggerita");
        }

        if (!isNewReport())
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        binding.dateInput.setOnClickListener(v -> Dialogs.DatePicker.showForCalendar(getSupportFragmentManager(), selectedDate, cal -> {

            // Moving an existing entry to a different month needs confirmation, since saving files
            // it under another report.
            if (isNewReport() || entity.getMasterEntity().isOfMonth(cal)) {
                selectedDate = cal;
                updateDateText();
            } else
                Dialogs.Confirm.confirm(RapportiGiornoEdita.this, () -> {
                    selectedDate = cal;
                    updateDateText();
                }, String.format(getString(R.string.confirm_new_report_date), entity.getMasterEntity().getMonthAndYear(), String.format(Locale.getDefault(), "%1$tB %1$tY",  cal)));

        }));

        populateViews();

        binding.enabledBox.setText(RapportoDetail.getTheocraticProjectsFieldName(getApplicationContext()));

        binding.enabledBox.setOnClickListener(v -> {

            binding.formContainer.setVisibility(View.VISIBLE);
            // At click time the box already shows its new state. When checked, the form fades from
            // 1 to 0 and is set to GONE at the end, and when unchecked it fades back in.
            binding.formContainer.setAlpha(binding.enabledBox.isChecked() ? 1 : 0);

            ViewCompat.animate(binding.formContainer)
                    .alpha(binding.enabledBox.isChecked() ? 0 : 1)
                    .setDuration(getResources().getInteger(android.R.integer.config_mediumAnimTime))
                    .setInterpolator(new LinearInterpolator())
                    .withEndAction(() -> binding.formContainer.setVisibility(binding.enabledBox.isChecked() ? View.GONE : View.VISIBLE))
                    .start();

        });

        // The hours field gets focus first, so typing starts with hours.
        binding.numericOre .requestFocus();

        // keeps the minutes between -59 and 59
        binding.numericMinuti.getEditText().setFilters(new InputFilter[] { (source, start, end, dest, dstart, dend) -> {

            int input;
            try {

                // A lone "-" (replacing the whole field) is accepted so that a negative value can be
                // typed; any text that does not parse is rejected.
                if (source.equals("-") && dstart == 0 && dend == dest.length())
                    input = 0;
                else
                    input = Integer.parseInt(dest.subSequence(0, dstart).toString() + source.subSequence(start, end) + dest.subSequence(dend, dest.length()));

                if (input >= -59 && input <= 59)
                    return null;

            } catch (NumberFormatException nfe) { nfe.printStackTrace(); }
            // Returning the empty string drops the typed characters, while null above keeps them.
            return "";

        }});

        // The stepper moves in steps of 10 down to -60.
        binding.numericMinuti.setStep(10);
        binding.numericMinuti.setMinValue(-60);

        // jumps to the minutes field as soon as an hour digit is typed
        binding.numericOre.getEditText().setOnKeyListener((v, keyCode, event) -> {

            if ((keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9) || (keyCode >= KeyEvent.KEYCODE_NUMPAD_0 && keyCode <= KeyEvent.KEYCODE_NUMPAD_9)) {
                binding.numericMinuti.getEditText().requestFocus();
                binding.numericMinuti.getEditText().selectAll();
            }

            // Returning false lets the key still reach the hours field, so the digit is entered
            // before focus moves.
            return false;
        });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Read back in onCreate under the same key.
        outState.putSerializable("DateTimeState", selectedDate);
        super.onSaveInstanceState(outState);
    }
}
