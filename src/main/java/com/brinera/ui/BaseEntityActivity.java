package com.brinera.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.FragmentTransaction;

import com.brinera.gestoreservizio.R;
import com.brinera.models.DBentity;
import com.brinera.models.Localizzabile;

/**
 * Base Activity for all DBentity subclasses.
 *
 * Extends BaseActivity to inherit the centralized theme / night mode / locale
 * application, then inflates the layout through data binding, loads the entity,
 * sets up the toolbar and optionally adds a fragment.
 */
public abstract class BaseEntityActivity<T extends DBentity, B extends ViewDataBinding>
        extends BaseActivity<B>
{
    /**
     * Both fields are assigned in onCreate and are null before it.
     */
    protected T entity;
    protected B binding;
    /**
     * This is created lazily by getResultIntent. If nobody requests it, finish passes null as the
     * result data.
     */
    private Intent resultIntent;

    /** Returns the fragment to show in the content frame, or null for none. */
    public BaseEntityFragment createFragment() {
        return null;
    }

    public Intent getResultIntent() {
        if (resultIntent == null) {
            resultIntent = new Intent();
        }
        return resultIntent;
    }

    // ─────────────────────────────────────────────────────────────────
    // LIFECYCLE
    // ─────────────────────────────────────────────────────────────────

    @Override
    public void finish() {
        if (isSaveMode()) {
            // An invalid entry skips super.finish, so the activity stays open until isDataValid
            // returns true.
            if (isDataValid()) {
                setResult(Activity.RESULT_OK, resultIntent);
                super.finish();
            }
        } else {
            // Before closing without saving, any location request pending on the entity is
            // cancelled.
            if (entity instanceof Localizzabile) {
                ((Localizzabile) entity).cancelRequestLocation();
            }
            setResult(Activity.RESULT_CANCELED, resultIntent);
            super.finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // super.onCreate applies theme and locale first, so the binding below inflates with them.
        super.onCreate(savedInstanceState);
        // Inizializza binding, carica l'entità, configura toolbar e fragment.
        binding = inflateBinding(this, getLayoutId());
        entity  = loadEntity();

        // The toolbar is optional: layouts without a toolbar get no support action bar here.
        Toolbar toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            setupToolbar(toolbar);
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // The fragment is added only on first creation. After recreation the fragment manager
        // restores it, and adding it again would duplicate it.
        if (savedInstanceState == null) {
            BaseEntityFragment fragment = createFragment();
            if (fragment != null) {
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.fragment_container, fragment);
                transaction.commit();
            }
        }
    }

    // ─────────────────────────────────────────────────────────────────
    // MENU
    // ─────────────────────────────────────────────────────────────────

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow goes through finish, so the same save and validation rule applies.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        // Other items return false so that fragment menus can still handle them.
        return false;
    }

    // ─────────────────────────────────────────────────────────────────
    // ABSTRACT CONTRACT
    // ─────────────────────────────────────────────────────────────────

    /** Configures the toolbar before it is set as the support action bar. */
    public abstract void setupToolbar(Toolbar toolbar);

    /**
     * true  → finish() validates the data and returns RESULT_OK.
     * false → finish() cancels and returns RESULT_CANCELED.
     */
    public abstract boolean isSaveMode();

    /**
     * Validates the data entered by the user.
     * Called only in save mode; if false the Activity stays open.
     */
    public abstract boolean isDataValid();

    /** Loads and returns the entity being edited (from Intent, DB, or from scratch). */
    public abstract T loadEntity();

    /** Returns the layout resId inflated through data binding. */
    public abstract int getLayoutId();
}
