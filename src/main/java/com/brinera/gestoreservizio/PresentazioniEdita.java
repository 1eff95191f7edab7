/*
 * Edits one Presentazione: with no id extra a new one is created, otherwise the stored one with
 * that id is loaded. isDataValid copies the trimmed text and tags into the entity and syncs it. It
 * also adds a new entity to the shared presentation map. When the caller passes suggested tags,
 * the tag field offers them for a comma-separated list.
 */
package com.brinera.gestoreservizio;

import android.os.Bundle;
import android.widget.MultiAutoCompleteTextView;

import androidx.appcompat.widget.Toolbar;

import com.brinera.gestoreservizio.databinding.PresentazioniEditaBinding;
import com.brinera.models.Presentazione;
import com.brinera.ui.BaseEntityActivity;
import com.brinera.ui.TagAdapter;

import java.util.ArrayList;

public class PresentazioniEdita extends BaseEntityActivity<Presentazione, PresentazioniEditaBinding>
{
    ArrayList suggestedTags = null;
    
    //----------------------------------------------------------------------------------------------
    
    public abstract static class Params
    {
        public static String idExtra            = "IDpresentazione";
        public static String suggestedTagsExtra = "suggested_tag";
    }
    
    private boolean isNew()
    {
        // The presence of the id extra decides new versus existing in loadEntity, the toolbar
        // title and whether isDataValid adds to the map.
        return (!getIntent().hasExtra( Params.idExtra ));
    }
    
    @Override
    public boolean isDataValid()
    {
        // Never rejects input: it always returns true after storing the fields.
        entity.testo = binding.input.getText().toString().trim();
        entity.setTag( binding.autoComplete.getText().toString().trim() );
        entity.syncDB();
        // Only new entities are added, keyed by the id the entity holds after syncDB.
        if ( isNew() )
        { Data.getPresentazioni().put( entity.id, entity ); } // add to list
        return true;
    }
    
    @Override
    public int getLayoutId()
    {
        return R.layout.presentazioni_edita;
    }
    
    @Override
    public void setupToolbar( Toolbar t )
    {
        if ( isNew() )
        { t.setTitle( R.string.creation_mode ); }
        else
        { t.setTitle( R.string.edit_mode ); }
    }
    
    //==============================================================================================
    
    @Override
    public boolean isSaveMode()
    {
        // Blank or whitespace-only text gives false.
        return (!binding.input.getText().toString().trim().isEmpty());
    }
    
    @Override
    public Presentazione loadEntity()
    {
        if ( isNew() )
        {
            return new Presentazione();
        }
        // The -1 default applies only if the extra is not an int, since this branch runs only when
        // the extra exists.
        return Data.getPresentazione( getIntent().getIntExtra( Params.idExtra, -1 ) );
    }
    
    @Override
    public void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        binding.input.setText( entity.testo );
        binding.autoComplete.setText( entity.tag );
        // Get suggested tags from calling activity
        suggestedTags = getIntent().getStringArrayListExtra( Params.suggestedTagsExtra );
        if ( suggestedTags != null )
        {
            TagAdapter adapter = new TagAdapter( this, suggestedTags );
            
            binding.autoComplete.setAdapter( adapter );
            // The comma tokenizer offers suggestions for each comma-separated tag, not just the
            // first; without suggested tags the field gets no adapter.
            binding.autoComplete.setTokenizer( new MultiAutoCompleteTextView.CommaTokenizer() );
        }
    }
}
