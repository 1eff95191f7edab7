package com.brinera.gestoreservizio;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.widget.SearchView;

import com.brinera.gestoreservizio.databinding.ElencoContattiBinding;
import com.brinera.ui.BaseActivity;
import com.brinera.ui.ColorContactBadge;
import com.brinera.utils.Utils;

import java.util.ArrayList;
import java.util.regex.Pattern;

/**
 * Lists device contacts and returns the chosen contact's lookup URI as result data. A contact just
 * created through the system insert screen is returned the same way.
 */
public class PickContact extends BaseActivity<ElencoContattiBinding>
{
    // UI vars
    SearchView searchView;
    MenuItem   searchMenuItem;
    // Data vars
    ArrayList<Contact> allContacts = new ArrayList<>();
    /**
     * This is the subset shown by the adapter and indexed by list clicks. It stays null until the
     * ContactsAdapter constructor creates it, so applyFilter must not run before the adapter
     * exists.
     */
    ArrayList<Contact> filteredContacts;
    /**
     * Always stored lowercased; an empty string means no filter.
     */
    String            filterTerm = "";
    /**
     * When false, contacts outside a visible group are left out of the list. The flag is not saved
     * in instance state, so it starts false again after recreation.
     */
    boolean           showInvisible = false;
    ContactsAdapter   adapter;
    private ActivityResultLauncher<Intent> pickLauncher;
    /**
     * Null when the caller passed no suggested name; it then goes to the insert screen as a null
     * name.
     */
    String            suggestedName;
    // Binding
    ElencoContattiBinding binding;
    
    //----------------------------------------------------------------------------------------------
    
    public static abstract class Params
    {
        public static String suggestedNameKey = "suggested_name";
    }
    
    //----------------------------------------------------------------------------------------------
    
    public static class Contact
    {
        private String displayName;
        public  boolean visible;
        Uri    lookupUri;
        
        /**
         * visible is true only when IN_VISIBLE_GROUP is exactly 1. The lookup URI pairs the id
         * with the lookup key so it can still find the contact if its id changes.
         */
        public Contact( String displayName, long id, String lookupKey, int visible )
        {
            this.displayName = displayName;
            this.visible     = (visible == 1);
            this.lookupUri   = ContactsContract.Contacts.getLookupUri( id, lookupKey );
        }
        
        /**
         * Never returns null, so the filter can lowercase the name without a null check.
         */
        public String getDisplayName()
        {
            if ( this.displayName != null )
            { return this.displayName; }
            return "";
        }
    }
    
    //----------------------------------------------------------------------------------------------
    
    public class ContactsAdapter extends BaseAdapter
    {
        public ContactsAdapter()
        {
            // The list is created only on first construction. The first applyFilter call fills it
            // from allContacts, so the contacts must already be loaded.
            if ( filteredContacts == null )
            {
                filteredContacts = new ArrayList<>();
                applyFilter( "" ); // fill list
            }
        }
        
        @Override
        public long getItemId( int i )
        {
            // Uses the position as the id, so ids change whenever the filter changes.
            return i;
        }
        
        @Override
        public Contact getItem( int i )
        {
            return filteredContacts.get( i );
        }
        
        @Override
        public int getCount()
        {
            return filteredContacts.size();
        }
        
        @Override
        public View getView( int i, View view, ViewGroup viewGroup )
        {
            View           v    = view;
            LayoutInflater inf;
            TextView           name;
            ColorContactBadge  badge;
            Contact            contact;
            
            // Inflates a row only when no recycled view is offered.
            if ( v == null )
            {
                inf = (LayoutInflater) getApplicationContext().getSystemService( Context.LAYOUT_INFLATER_SERVICE );
                v = inf.inflate( R.layout.elenco_contatti_entry, viewGroup, false );
            }
            name = v.findViewById( R.id.textContactName );
            badge = v.findViewById( R.id.iconContactBadge );
            // With an empty filter the plain name is shown. Otherwise every case-insensitive match
            // is marked, the name is HTML-escaped, the marks become the highlight_filter string and
            // the result is rendered as HTML.
            contact = getItem( i );
            // Filter term is quoted so it is matched literally
            name.setText( (filterTerm.contentEquals( "" ) ? contact.displayName :
                           Html.fromHtml( TextUtils.htmlEncode( contact.displayName.replaceAll(
                                   String.format( "(?i)(%s)", Pattern.quote( filterTerm ) ),
                                   "\u0001$1\u0002" ) ).replaceAll( "\u0001(.*?)\u0002",
                                   getString( R.string.highlight_filter ) ) )) );
            TypedArray ta = obtainStyledAttributes( new int[]{ R.attr.colorHighlightText } );
            name.setTextColor( ta.getColor( 0, 0 ) );
            ta.recycle();
            badge.setColor( 0 );
            badge.setContactUri( contact.lookupUri );
            return v;
        }
    }
    
    //----------------------------------------------------------------------------------------------
    
    private Intent createInsertIntent()
    {
        // Opens the system insert screen with the name filled in. finishActivityOnSaveCompleted
        // asks the contacts app to return here right after saving.
        Intent intent = new Intent( Intent.ACTION_INSERT );
        
        intent.setType( ContactsContract.Contacts.CONTENT_TYPE );
        intent.putExtra( ContactsContract.Intents.Insert.NAME, suggestedName );
        intent.putExtra( "finishActivityOnSaveCompleted", true );
        return intent;
    }
    
    //----------------------------------------------------------------------------------------------
    
    @Override
    public void onCreate( Bundle b )
    {
        Cursor                            cursor;
        // Only these four columns are read, and their indexes are looked up by name below.
        String[]                          contactsColumns   = { ContactsContract.Contacts._ID,
                                                                ContactsContract.Contacts.LOOKUP_KEY,
                                                                ContactsContract.Contacts.DISPLAY_NAME,
                                                                ContactsContract.Contacts.IN_VISIBLE_GROUP };
        int                               idColIx;
        int                               keyColIx;
        int                               nameColIx;
        int                               visibleColIx;
        
        super.onCreate( b );
        binding = inflateBinding( this, R.layout.elenco_contatti );
        if ( binding.appBar.toolbar != null )
        {
            setSupportActionBar( binding.appBar.toolbar );
            getSupportActionBar().setDisplayHomeAsUpEnabled( true );
            setTitle( R.string.select_contact );
        }
        // Parameters
        suggestedName = getIntent().getStringExtra( Params.suggestedNameKey );
        // Setup list
        binding.list.setOnItemClickListener( ( adapterView, view, i, l1 ) -> {
            // Position i indexes filteredContacts, the list the adapter shows, not allContacts.
            Intent intent = new Intent();
            
            intent.setData( filteredContacts.get( i ).lookupUri );
            setResult( Activity.RESULT_OK, intent );
            finish();
        } );
        // Build list of contacts
        allContacts.clear();
        // Sorting with COLLATE NOCASE puts names in alphabetical order regardless of case, so
        // "anna" sits next to "Anna".
        cursor = getContentResolver().query( ContactsContract.Contacts.CONTENT_URI,
                                             contactsColumns, null, null,
                                             ContactsContract.Contacts.DISPLAY_NAME + " COLLATE NOCASE" );
        // A null cursor leaves the list empty.
        if ( cursor != null )
        {
            idColIx = cursor.getColumnIndex( ContactsContract.Contacts._ID );
            keyColIx = cursor.getColumnIndex( ContactsContract.Contacts.LOOKUP_KEY );
            nameColIx = cursor.getColumnIndex( ContactsContract.Contacts.DISPLAY_NAME );
            visibleColIx = cursor.getColumnIndex( ContactsContract.Contacts.IN_VISIBLE_GROUP );
            while ( cursor.moveToNext() )
            {
                allContacts.add( new Contact( cursor.getString( nameColIx ),
                                              cursor.getLong( idColIx ), cursor.getString( keyColIx ),
                                              cursor.getInt( visibleColIx ) ) );
            }
            cursor.close();
        }
        // Init contact creation launcher
        pickLauncher = registerForActivityResult( new ActivityResultContracts.StartActivityForResult(),
                          result -> {
                              // A cancelled insert, or one with no data, keeps this picker open.
                              if ( result.getResultCode() == Activity.RESULT_OK &&
                                   result.getData() != null )
                              { // Pass result back to caller
                                  Intent intent = new Intent();
                                  
                                  intent.setData( result.getData().getData() );
                                  setResult( Activity.RESULT_OK, intent );
                                  finish();
                              }
                          } );
        // Created after allContacts is filled, because the constructor runs the first filter.
        adapter = new ContactsAdapter();
        binding.list.setAdapter( adapter );
    }
    
    @Override
    public boolean onCreateOptionsMenu( Menu menu )
    {
        getMenuInflater().inflate( R.menu.elenco_contatti, menu );
        searchMenuItem = menu.findItem( R.id.page_top_action_search );
        searchView = (SearchView) searchMenuItem.getActionView();
        searchView.setQueryHint( getResources().getString( R.string.search_filter_hint ) );
        searchView.setOnQueryTextListener( new SearchView.OnQueryTextListener()
        {
            @Override
            public boolean onQueryTextSubmit( String query )
            {
                applyFilter( query );
                return false;
            }
            
            @Override
            public boolean onQueryTextChange( String newText )
            {
                applyFilter( newText );
                return false;
            }
        } );
        searchMenuItem.setOnActionExpandListener( new MenuItem.OnActionExpandListener()
        {
            @Override
            public boolean onMenuItemActionExpand( MenuItem menuItem )
            {
                // Puts the current filter back into the search box on expand, e.g. after a
                // restore.
                searchView.setQuery( filterTerm, false );
                return true;
            }
            
            @Override
            public boolean onMenuItemActionCollapse( MenuItem menuItem )
            { return true; }
        } );
        return true;
    }
    
    @Override
    public boolean onOptionsItemSelected( MenuItem item )
    {
        switch ( item.getItemId() )
        {
            case android.R.id.home:
                // Up returns RESULT_CANCELED with no data.
                setResult( RESULT_CANCELED, null );
                finish();
                return true;
            case R.id.page_top_action_add:
                pickLauncher.launch( createInsertIntent() );
                break;
            case R.id.page_top_action_show_hidden:
                // The title is set before the flag flips. While hidden contacts are shown, it
                // offers to hide them again.
                item.setTitle( (showInvisible ?
                                R.string.action_show_hidden : R.string.action_hide_hidden) );
                showInvisible = !showInvisible;
                // Rebuilds with an empty term, so any search text in effect is dropped.
                applyFilter( "" );
            default:
                break;
        }
        return super.onOptionsItemSelected( item );
    }
    
    @Override
    public boolean onPrepareOptionsMenu( Menu m )
    {
        // The add action is shown only when some app can handle the insert intent.
        if ( m.findItem( R.id.page_top_action_add ) != null )
        {
            m.findItem( R.id.page_top_action_add ).setVisible(
                    Utils.isIntentResolvable( getApplicationContext(), createInsertIntent() ) );
        }
        return super.onPrepareOptionsMenu( m );
    }
    
    @Override
    protected void onRestoreInstanceState( Bundle b )
    {
        super.onRestoreInstanceState( b );
        // A missing key gives null, which applyFilter treats as "".
        applyFilter( b.getString( "filter_term" ) );
    }
    
    @Override
    protected void onSaveInstanceState( Bundle b )
    {
        super.onSaveInstanceState( b );
        b.putString( "filter_term", filterTerm );
    }
    
    public void applyFilter( String filter )
    {
        // Substring match on lowercased names. An empty term matches every contact that passes the
        // visibility check.
        filterTerm = (filter != null ? filter.toLowerCase() : "");
        filteredContacts.clear();
        for ( Contact c :
              allContacts )
        {
            if ( (c.visible || showInvisible) &&
                 (c.getDisplayName().toLowerCase().contains( filterTerm ) ) )
            {
                filteredContacts.add( c );
            }
        }
        // The adapter is still null during the call from its own constructor.
        if ( adapter != null )
        { adapter.notifyDataSetChanged(); }
    }
}
