/*
 * Base activity that inflates a data-bound layout, creates its entity and wires an optional
 * toolbar with an up arrow. On first creation it places the fragment from createFragment into the
 * container. finish asks the subclass whether the work succeeded. Success sets RESULT_OK, but only
 * once canFinish allows it. Failure sets RESULT_CANCELED and stops location requests on a
 * Localizzabile entity. Subclasses fill the result through getResultIntent.
 */
package com.brinera.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.brinera.gestoreservizio.R;
import com.brinera.models.DBentity;
import com.brinera.models.Localizzabile;

public abstract class MyGenericActivity<T extends DBentity,B extends ViewDataBinding> extends BaseActivity {

    protected ViewDataBinding binding;
    protected DBentity entity;
    private Intent resultIntent;

    public abstract boolean isSuccessful();

    public abstract boolean canFinish();

    public abstract int getLayoutId();

    public abstract DBentity createEntity();

    public abstract void setupToolbar(Toolbar toolbar);

    public MyGenericFragment createFragment(){
        return null;
    }


    public MyGenericActivity(){
    }

    /**
     * Created lazily, so the Intent passed to setResult in finish stays null unless something
     * called this first.
     */
    public Intent getResultIntent() {
        if(resultIntent == null){
            resultIntent = new Intent();
        }
        return resultIntent;
    }

    @Override
    public void finish() {

        int result;
        if (isSuccessful()){
            // When the work succeeded but canFinish refuses, the activity stays open and no result
            // is set.
            if(!canFinish()){
                return;
            }
            result = Activity.RESULT_OK;
        }else{
            if(this.entity instanceof Localizzabile){
                ((Localizzabile)entity).cancelRequestLocation();
            }
            result = Activity.RESULT_CANCELED;
        }
        setResult(result, resultIntent);
        super.finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, getLayoutId());
        entity = createEntity();
        Toolbar toolbar = findViewById(R.id.toolbar);
        if(toolbar != null ){
            setupToolbar(toolbar);
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // On recreation the fragment manager restores the earlier fragment, so a new one is added
        // only on first creation to avoid two copies.
        if (savedInstanceState == null) {

            MyGenericFragment fragment = createFragment();
            if(fragment != null){
                FragmentManager fm = getSupportFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                ft.replace(R.id.mygenericfragment_container, fragment);
                ft.commit();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow goes through finish, so it gets the same result handling as any other
        // close.
        if(item.getItemId() == android.R.id.home) {
            // back button
            finish();
            return true;
        }
        return false;
    }
}
