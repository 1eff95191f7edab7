/*
 * Lets the user choose one map position and returns it to the caller as "lat" and "lng" double
 * extras. At most one draggable marker is kept in the marker field. Its start position comes from
 * the intent extras on a fresh start, or from saved state after recreation. A tap places it only
 * when none exists, and a long press replaces it. finish reads the marker's current position and
 * reports RESULT_OK only when it differs from the position passed in.
 */
package com.brinera.gestoreservizio;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.brinera.gestoreservizio.databinding.MapBaseBinding;
import com.brinera.ui.BaseMap;

public class PickPosition extends BaseMap<MapBaseBinding>
{
    MapBaseBinding binding;
    Marker         marker = null;
    
    //----------------------------------------------------------------------------------------------
    
    @Override
    public String getMapKey()
    { return "setposition"; }
    
    @Override
    public void onMapReady( GoogleMap googleMap, Bundle b )
    {
        // A null bundle means a fresh start, so the caller's extras are used; after recreation the
        // saved marker position is used instead, even if the caller passed a different one.
        if ( b == null )
        {
            // Both extras must be present; with only one of them the map starts without a marker.
            if ( getIntent().hasExtra( "lat" ) &&
                 getIntent().hasExtra( "lng" ) )
            { placeMarker( new LatLng( getIntent().getDoubleExtra( "lat", 0D ),
                                       getIntent().getDoubleExtra( "lng", 0D ) ) ); }
        }
        else if ( b.containsKey( "lat" ) &&
                  b.containsKey( "lng" ) )
        { placeMarker( new LatLng( b.getDouble( "lat" ), b.getDouble( "lng" ) ) ); }
        googleMap.setOnMapClickListener(
                new GoogleMap.OnMapClickListener()
                {
                    @Override
                    public void onMapClick( LatLng position )
                    {
                        // A plain tap only sets the first marker; once one exists, moving it takes
                        // a long press or a drag.
                        if ( marker == null )
                        {
                            placeMarker( position );
                        }
                    }
                } );
        googleMap.setOnMapLongClickListener(
                new GoogleMap.OnMapLongClickListener()
                {
                    @Override
                    public void onMapLongClick( LatLng position )
                    {
                        // Removing first keeps a single marker, since placeMarker always adds a
                        // new one and overwrites the field.
                        if ( marker != null ) // remove old
                        { removeMarker( marker ); }
                        placeMarker( position ); // place new
                    }
                } );
        // Drags need no handling here, because finish and onSaveInstanceState read the marker's
        // current position.
        googleMap.setOnMarkerDragListener(
                new GoogleMap.OnMarkerDragListener()
                {
                    @Override
                    public void onMarkerDragStart( Marker m )
                    {}
                    
                    @Override
                    public void onMarkerDragEnd( Marker m )
                    {}
                    
                    @Override
                    public void onMarkerDrag( Marker m )
                    {}
                } );
    }
    
    //----------------------------------------------------------------------------------------------

    public void placeMarker( LatLng position )
    {
        MarkerOptions mOpt;
        
        mOpt = new MarkerOptions();
        mOpt.position( position );
        // Draggable, so the user can move the marker; the new position is read back through
        // marker.getPosition().
        mOpt.draggable( true );
        mOpt.icon(
                getMarkerIcon( getResources(), markerSettings.targetIcon ) );
        mOpt.title( getResources().getString( R.string.marker_label_target ) );
        marker = addMarker( mOpt );
    }
    
    //==============================================================================================
    
    @Override
    public void finish()
    {
        Intent result;
        
        result = null;
        // Missing extras read as 0, so with no start position a marker at exactly 0, 0 counts as
        // unchanged. For example, a start of 45.0, 9.0 and a marker at 45.0, 9.2 differ in
        // longitude and give RESULT_OK.
        if ( (marker != null) &&
             (getIntent().getDoubleExtra( "lat", 0D ) != marker.getPosition().latitude ||
                     getIntent().getDoubleExtra( "lng", 0D ) != marker.getPosition().longitude) )
        {
            result = new Intent();
            result.putExtra( "lat", marker.getPosition().latitude );
            result.putExtra( "lng", marker.getPosition().longitude );
        }
        // No marker, or a marker at the start position, gives RESULT_CANCELED with null data.
        setResult( (result != null ? Activity.RESULT_OK : Activity.RESULT_CANCELED), result );
        super.finish();
    }
    
    //----------------------------------------------------------------------------------------------

    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        // Init GUI
        binding = inflateBinding( this, R.layout.map_base );
        setupMap( savedInstanceState );
        if ( binding.appBarLayout.toolbar != null )
        {
            setSupportActionBar( binding.appBarLayout.toolbar );
            getSupportActionBar().setDisplayHomeAsUpEnabled( true );
        }
        setTitle( R.string.set_position );
    }
    
    @Override
    public boolean onCreateOptionsMenu( Menu menu )
    {
        getMenuInflater().inflate( R.menu.map_base, menu );
        return true;
    }
    
    @Override
    public boolean onOptionsItemSelected( MenuItem item )
    {
        switch ( item.getItemId() )
        {
            case android.R.id.home:
                // Up goes through the overridden finish, so it also sets the result.
                finish();
                return true;
            // Page specific
            case R.id.page_top_action_map_flip:
                toggleMapType();
                return true;
            default:
                break;
        }
        return super.onOptionsItemSelected( item );
    }
    
    @Override
    protected void onSaveInstanceState( Bundle savedInstanceState )
    {
        super.onSaveInstanceState( savedInstanceState );
        // Nothing is saved when no marker exists, so after recreation onMapReady places none.
        if ( marker != null )
        {
            savedInstanceState.putDouble( "lat", marker.getPosition().latitude );
            savedInstanceState.putDouble( "lng", marker.getPosition().longitude );
        }
    }
    
    @Override
    public void onStart()
    {
        super.onStart();
        // Centers on the marker at zoom 14 with no tilt or bearing; without a marker the camera is
        // left as it is.
        if ( marker != null )
        { moveCamera( new CameraPosition( marker.getPosition(), 14, 0, 0 ) ); }
    }
}
