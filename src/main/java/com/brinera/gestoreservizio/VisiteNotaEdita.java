/*
 * Creates or edits a nota of a visita. loadEntity picks a new or an existing nota from the IDnota
 * and IDvisita extras. onCreate fills the inputs and sets up dateTime and visitaSwitch, which the
 * pickers and the toolbar switch then change. isDataValid copies these values into the entity and
 * saves it. onSaveInstanceState keeps dateTime and visitaSwitch across recreation.
 */
package com.brinera.gestoreservizio;

import android.os.Bundle;
import android.view.Menu;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import com.brinera.gestoreservizio.databinding.VisiteNotaEditaBinding;
import com.brinera.models.Nota;
import com.brinera.ui.BaseEntityActivity;
import com.brinera.ui.Dialogs;
import com.brinera.utils.Utils;

import java.util.Calendar;
import java.util.Date;

public class VisiteNotaEdita extends BaseEntityActivity<Nota, VisiteNotaEditaBinding> {

    Calendar dateTime = null;
    boolean visitaSwitch;

    /**
     * A nota counts as new whenever the intent has no IDnota extra, whatever value it would carry.
     */
    private boolean isNewNota() {
        return !getIntent().hasExtra("IDnota");
    }

    /**
     * Needs dateTime to be non-null. onCreate sets it before the first call, and the pickers can
     * only run after that.
     */
    private void updateDateTimeViews() {
        binding.firstInput.setText(Utils.formatDateShort(dateTime.getTimeInMillis()));
        binding.thirdInput.setText(Utils.formatTime(dateTime.getTimeInMillis()));
    }

    @Override
    public boolean isDataValid() {
        entity.testo = binding.secondInput.getText().toString().trim();
        // Empty text is replaced with the done label only when the switch is off. With the switch
        // on, the text may stay empty.
        if ((!visitaSwitch) && (entity.testo.isEmpty())) {
            entity.testo = getString(R.string.action_done);
        }
        // Stored in whole seconds. For example, 1,500,000 ms becomes 1,500.
        entity.timestamp = (int) (dateTime.getTimeInMillis() / 1000);
        entity.setVisita(visitaSwitch);

        // Saving a new nota clears the visita's to-do date.
        if (isNewNota()) {
            entity.getMasterEntity().setToDo(null);
        }

        entity.syncDBsmart();

        return true;
    }

    @Override
    public void setupToolbar(Toolbar toolbar) {
        if (isNewNota()) {
            toolbar.setTitle(getResources().getString(R.string.activity_title_nota_new));
        } else {
            toolbar.setTitle(getResources().getString(R.string.activity_title_nota_edit));
        }
    }

    @Override
    public boolean isSaveMode() {
        // Saving is offered when there is text or the switch is off, the same case in which
        // isDataValid supplies a default text.
        return (!binding.secondInput.getText().toString().trim().isEmpty()) || (!visitaSwitch);
    }

    @Override
    public Nota loadEntity() {
        Nota nota;
        if (isNewNota()) {
            nota = new Nota();
            nota.setMasterEntity(Data.getVisita(getApplicationContext(), getIntent().getIntExtra("IDvisita", -1)));
            // An optional preset text from the noteExtra extra fills a new nota.
            if (getIntent().getStringExtra(VisiteEdita.Params.noteExtra) != null) {
                nota.testo = getIntent().getStringExtra(VisiteEdita.Params.noteExtra);
            }
        } else {
            // An existing nota is looked up as a child of its visita by IDnota.
            nota = (Nota) Data.getVisita(getApplicationContext(), getIntent().getIntExtra("IDvisita", -1)).getChildById(getIntent().getIntExtra("IDnota", -1));
        }

        return nota;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding.secondInput.setText(entity.testo);
        // The date picker replaces only year, month and day, so the chosen time is kept. The time
        // picker below likewise keeps the date.
        binding.firstInput.setOnClickListener(v -> Dialogs.DatePicker.showForCalendar(getSupportFragmentManager(), dateTime, cal -> {
            dateTime.set(Calendar.YEAR, cal.get(Calendar.YEAR));
            dateTime.set(Calendar.MONTH, cal.get(Calendar.MONTH));
            dateTime.set(Calendar.DAY_OF_MONTH, cal.get(Calendar.DAY_OF_MONTH));

            updateDateTimeViews();
        }));

        binding.thirdInput.setOnClickListener(v -> Dialogs.TimePicker.show(
                getApplicationContext(),
                getSupportFragmentManager(),
                dateTime,
                cal -> {
                    dateTime.set(Calendar.HOUR_OF_DAY, cal.get(Calendar.HOUR_OF_DAY));
                    dateTime.set(Calendar.MINUTE, cal.get(Calendar.MINUTE));
                    updateDateTimeViews();
                }
        ));

        // After recreation the saved values take precedence over the entity, so unsaved picker and
        // switch changes survive.
        if (savedInstanceState != null) {
            dateTime = (Calendar) savedInstanceState.getSerializable("visitaDateTime");
            visitaSwitch = savedInstanceState.getBoolean("isVisitaSwitch");
        } else {
            dateTime = Calendar.getInstance();
            // Seconds are turned back into milliseconds. The long literal keeps the product from
            // overflowing int.
            dateTime.setTime(new Date(entity.timestamp * 1000L));
            visitaSwitch = entity.isVisita();
        }
        updateDateTimeViews();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.nota_edita_menu, menu);

        SwitchCompat switchCompat = menu.findItem(R.id.menu_switch).getActionView().findViewById(R.id.rootLayout).findViewById(R.id.switch_compat);

        switchCompat.setChecked(visitaSwitch);
        switchCompat.setText(visitaSwitch ? R.string.visita_std_done : R.string.action_done);

        switchCompat.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // The flag is toggled on each change, while the label follows isChecked.
            visitaSwitch = !visitaSwitch;

            switchCompat.setText(isChecked ? R.string.visita_std_done : R.string.action_done);

            Utils.vibrate(getApplicationContext());

        });

        return true;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // These keys must match the ones read back in onCreate.
        outState.putBoolean("isVisitaSwitch", visitaSwitch);
        outState.putSerializable("visitaDateTime", dateTime);

        super.onSaveInstanceState(outState);
    }

    @Override
    public int getLayoutId() {
        return R.layout.visite_nota_edita;
    }
}
