/*
 * Shows a title and a scrollable text, both read from intent extras, in an AlertDialog. The
 * hosting activity's life is tied to the dialog: dismissing the dialog finishes the activity, and
 * destroying the activity closes the dialog. Missing extras give a null title and text.
 */
package com.brinera.gestoreservizio;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.TypedValue;
import android.widget.ScrollView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.brinera.ui.ScriptureTextView;

/**
 * Shows a dialog with the given presentation text.
 */
public class PresentazioniDialog extends AppCompatActivity
{
    public static String EXTRA_PRESENTATION_TEXT = "PRESENTATION_TEXT";
    public static String EXTRA_DIALOG_TITLE      = "DIALOG_TITLE";
    
    private AlertDialog dialog;
    
    @Override
    public void onCreate( Bundle b )
    {
        AlertDialog.Builder builder;
        ScriptureTextView   text;
        ScrollView          container;
        int                 padding;
        TypedValue          outValue;
        
        super.onCreate( b );
        builder = new AlertDialog.Builder( this );
        builder.setTitle( getIntent().getStringExtra( EXTRA_DIALOG_TITLE ) );
        text = new ScriptureTextView( this );
        text.setText( getIntent().getStringExtra( EXTRA_PRESENTATION_TEXT ) );
        container = new ScrollView( getApplicationContext() );
        container.setClipToPadding( false );
        container.addView( text );
        // Padding from theme
        outValue = new TypedValue();
        // outValue is reused below for the text color, and each resolveAttribute call overwrites
        // it, so the padding dimension must be read before the next call.
        getTheme().resolveAttribute( R.attr.dialogPreferredPadding, outValue, true );
        // The same padding goes on all four sides of the text, inside the scroll view.
        padding = (int) getResources().getDimension( outValue.resourceId );
        text.setPadding( padding, padding, padding, padding );
        // Font size
        text.setTextSize( TypedValue.COMPLEX_UNIT_PX,
                          getResources().getDimension(
                                  R.dimen._16sp ) );
        // Font color
        getTheme().resolveAttribute( android.R.attr.textColorPrimary, outValue, true );
        text.setTextColor( ContextCompat.getColor( this, outValue.resourceId ) );
        // Show dialog
        builder.setView( container );
        // A null listener is enough: pressing OK closes the dialog, which fires the dismiss
        // listener and so finishes the activity.
        builder.setPositiveButton( getResources().getString( android.R.string.ok ), null );
        builder.setOnDismissListener(
                new DialogInterface.OnDismissListener()
                {
                    @Override
                    public void onDismiss( DialogInterface dialog )
                    { finish(); }
                } );
        // Kept in a field so onDestroy can detach its listener and close it.
        dialog = builder.show();
    }
    
    @Override
    protected void onDestroy()
    {
        // The dialog closes with its activity (e.g. on rotation); the dismiss listener is dropped
        // first, so a recreated activity is not finished by it.
        dialog.setOnDismissListener( null );
        dialog.dismiss();
        super.onDestroy();
    }
}
