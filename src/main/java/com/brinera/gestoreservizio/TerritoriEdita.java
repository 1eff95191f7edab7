/*
 * Lets the user create or edit a Territorio: its description, note and assignment date, an
 * optional photo and a boundary edited on the TerritoriConfini screen. The entity comes from
 * loadEntity and the form is filled in onCreate. On save, isDataValid copies the fields back and
 * calls syncDB. The photo is always written to the file given by entity.getPictureFile and then
 * reduced to a thumbnail file, whether it comes from the camera, the photo picker or the older
 * onActivityResult path. A new entity has no ID until syncDB runs, so its picture files are
 * renamed to the ID-based names right after that call. The date lives in a Calendar that is saved
 * and restored when the activity is recreated.
 */
package com.brinera.gestoreservizio;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.PickVisualMediaRequest;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.brinera.gestoreservizio.databinding.TerritoriEditaBinding;
import com.brinera.models.Territorio;
import com.brinera.ui.BaseEntityActivity;
import com.brinera.ui.Dialogs;
import com.brinera.utils.BitmapUtils;
import com.brinera.utils.MyFileProvider;
import com.brinera.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Edit screen bound to territori_edita; the base class supplies the entity and binding fields used
 * throughout.
 */
public class TerritoriEdita extends BaseEntityActivity<Territorio, TerritoriEditaBinding> {
    /**
     * Options menu kept so updatePictureControls can toggle the take-picture item later; it stays
     * null until onCreateOptionsMenu runs.
     */
    Menu menu;
    private ActivityResultLauncher<Intent> confineLauncher;
    /**
     * Final launchers are registered in the constructor, so they exist before the activity starts,
     * as the result API requires.
     */
    private final ActivityResultLauncher<String> cameraPermissionLauncher;
    private final ActivityResultLauncher<Intent> captureLauncher;
    /**
     * Registered in onCreate, which still comes before the activity starts.
     */
    ActivityResultLauncher<PickVisualMediaRequest> pickPhotoLauncher;

    /**
     * Item IDs added in onCreateContextMenu and matched in onContextItemSelected.
     */
    final int menuGalleryId = 1;
    final int menuCameraId = 2;
    final int menuDeleteId = 4;
    final int menuUnusedId = 5;

    // current date/time shown in the date/time field
    Calendar calendar = null;


    /**
     *  Timestamps of recent taps on the note field; enough taps within 5 seconds show the debug sums
     */
    ArrayList<Long> tapTimestamps = new ArrayList<>();


    @Override
    public int getLayoutId() {
        return R.layout.territori_edita;
    }

    @Override
    public boolean isSaveMode() {
        // Counts as having data when a picture file exists or the description or note has
        // non-blank text; text made only of spaces counts as empty.
        return entity.getPictureFile(getApplicationContext()).exists() ||
                !binding.editDescrizione.getText().toString().trim().isEmpty() ||
                !binding.editNote.getText().toString().trim().isEmpty()
                ;
    }

    @Override
    public Territorio loadEntity() {
        // A missing IDterritorio extra marks a new entity, so the -1 fallback below is never
        // reached from this branch.
        if (isNewTerritorio()) {
            return new Territorio();
        } else {
            return Data.getTerritorio(getIntent().getIntExtra("IDterritorio", -1));
        }
    }

    @Override
    public void setupToolbar(Toolbar toolbar) {
        if (isNewTerritorio()) {
            // new element has no 'ID' assigned
            toolbar.setTitle(R.string.new_territorio);
        }
        else {
            // editing existing element
            toolbar.setTitle(R.string.edit_territorio);
        }
    }


    @Override
    public boolean isDataValid() {
        // Blank descriptions are replaced with the localized "unknown" title, so a saved entity
        // never has an empty description.
        entity.descrizione = binding.editDescrizione.getText().toString().trim();
        if (entity.descrizione.isEmpty()) { entity.descrizione = getResources().getString(R.string.dialog_title_unknown); }
        entity.nota = binding.editNote.getText().toString().trim();
        // Stored as whole seconds: 90,500 ms becomes 90, and the leftover milliseconds are
        // dropped.
        entity.timestampAssegnazione = (int)(calendar.getTimeInMillis() / 1000L);

        // if editing already existing territorio, just run syncDB as it is already added, nothing else to do
        // and if new territorio, it gets its ID and is added to globals
        if (isNewTerritorio()) {
            // we must rename picture files with the newly given ID to territorio object
            File outputPath = entity.getPictureFile(getApplicationContext());
            // Both paths are taken before syncDB because the file names depend on the ID; after
            // syncDB the same getters return the names for the new ID.
            File outputPathThumb = entity.getPictureThumbnailFile(getApplicationContext());

            // Must come before the renames and the map insertion, since both need entity.id.
            entity.syncDB(); // after this, new ID is assigned

            // rename output file names
            if(outputPath.exists()) outputPath.renameTo(entity.getPictureFile(getApplicationContext()));
            // The renameTo results are not checked; a failed rename leaves the picture under its
            // pre-ID name.
            if(outputPathThumb.exists()) outputPathThumb.renameTo(entity.getPictureThumbnailFile(getApplicationContext()));

            // add newly inserted object to global list
            Data.getTerritori().put(entity.id, entity);

            // The detail screen for the new entry opens only when the dark theme is off.
            if(!Main.isDarkThemeEnabled(getApplicationContext())) {
                Intent i = new Intent(getApplicationContext(), TerritoriDettaglio.class);
                i.putExtra("IDterritorio", entity.id);
                startActivity(i);
            }
        }
        else { // existing territorio
            entity.syncDB();
        }

        // Always reports valid; the fields are saved in place rather than rejected.
        return true;
    }


    private void updateDateText() {
        binding.editDate.setText(Utils.formatDateShort(calendar.getTimeInMillis()));
    }

    /**
     * The screen is in "new" mode exactly when the caller passed no IDterritorio extra.
     */
    private boolean isNewTerritorio() {
        return !getIntent().hasExtra("IDterritorio");
    }

    public TerritoriEdita() {
        super();

        cameraPermissionLauncher = registerForActivityResult(
                new ActivityResultContracts.RequestPermission(),
                isGranted -> {
                    if (isGranted) {
                        launchCamera();
                    } else {
                        // Notify the user about the consequences
                        Toast.makeText(this, "Camera permission denied", Toast.LENGTH_SHORT).show();
                    }
                });

        // The camera app writes the full image straight to the picture file through EXTRA_OUTPUT,
        // so only the thumbnail still has to be built here.
        captureLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            if (result.getResultCode() == Activity.RESULT_OK) {
                createThumbnail();
            }
        });
    }

    private void createThumbnail() {
        // Builds the thumbnail from the full picture file; the preview refreshes only if
        // BitmapUtils.compressImage reports success.
        if (BitmapUtils.compressImage(entity.getPictureFile(getApplicationContext()), entity.getPictureThumbnailFile(getApplicationContext()), 256, 90)) {
            showThumbnail();
        }
    }

    private void launchCamera() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        takePictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        takePictureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

        // If no app handles image capture, nothing happens and no feedback is shown.
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            Uri uri = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri = MyFileProvider.getSafeUri(getApplicationContext(), entity.getPictureFile(getApplicationContext()));

            } else {
                uri = Uri.fromFile(entity.getPictureFile(getApplicationContext()));
            }
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            captureLauncher.launch(takePictureIntent);
        }
    }

    private void showThumbnail(){
        // Concatenating with an empty string turns the File into its path. decodeFile returns null
        // for a missing file, which leaves the current image (such as the placeholder) in place.
        Bitmap bitmap = BitmapFactory.decodeFile("" + entity.getPictureThumbnailFile(getApplicationContext()));
        if(bitmap!=null)
            binding.editImage.setImageBitmap(bitmap);

        // hide/show taken image options depending if it exists at all
        updatePictureControls();
    }

    public void updatePictureControls() {
        // The remove button shows only when a picture exists, and the toolbar take-picture item
        // only when none does.
        boolean pictureExists = entity.getPictureFile(getApplicationContext()).exists();
        binding.removeImage.setVisibility(pictureExists ? View.VISIBLE : View.GONE);

        // Before the options menu is created this skips the toolbar item; onCreateOptionsMenu then
        // sets the same visibility itself.
        if (menu != null) {
            menu.findItem(R.id.action_takePicture).setVisible(!pictureExists);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Older result path for request code 1; it re-encodes the returned image into the picture
        // file, the same way the photo-picker callback does.
        if (requestCode == 1 && resultCode == RESULT_OK && null != data) {

            try {
                InputStream istr = null;
                try {
                    // decode input image
                    istr = getContentResolver().openInputStream(data.getData());
                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), this.getResources().getString(R.string.error_msg) + ": " + e, Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }

                // If decoding yields null, the compress call below throws and the outer catch
                // shows the error toast.
                Bitmap bitmap = BitmapUtils.decodeStreamSampled(istr, 1);
                if (istr != null) istr.close();

                // save as output file
                try (FileOutputStream os = new FileOutputStream(entity.getPictureFile(getApplicationContext()))) {
                    // Re-encoded as JPEG at quality 95, so the picture file holds a JPEG whatever
                    // format the source had.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 95, os); // quality
                }
                bitmap.recycle();

                // refresh preview
                createThumbnail();
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), this.getResources().getString(R.string.error_msg) + ": " + e, Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }

        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Keeps the date the user picked across recreation; onCreate reads it back under the same
        // key.
        outState.putSerializable("DateTimeState", calendar);
        super.onSaveInstanceState(outState);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // hide keyboard when activity first opens only when editing existing entry
        if (!isNewTerritorio()) {
            // Existing entries open with the keyboard hidden, while new ones focus the description
            // for typing.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }

        binding.editDescrizione.setText(entity.descrizione);

        if (isNewTerritorio()) {
            binding.editDescrizione.requestFocus();
        }

        binding.editNote.setText(entity.nota);

        binding.editDate.setTextIsSelectable(true);
        // The picker reads calendar only when clicked, so setting calendar after this listener is
        // fine; the chosen Calendar replaces the field and the label is refreshed.
        binding.editDate.setOnClickListener(v -> Dialogs.DatePicker.showForCalendar(getSupportFragmentManager(), calendar, (newCalendar -> {
            calendar = newCalendar;
            updateDateText();
        })));

        // A restored state takes priority over the entity's stored timestamp, so an unsaved date
        // change survives a rotation.
        if (savedInstanceState != null) {
            calendar = (Calendar) savedInstanceState.getSerializable("DateTimeState");
        } else {
            calendar = Calendar.getInstance();
            // The timestamp is in seconds, so it is multiplied by 1000; the long literal keeps the
            // product from overflowing int.
            calendar.setTime(new Date(entity.timestampAssegnazione * 1000L)); // from seconds to milliseconds
        }

        updateDateText();


        // Image ===================

        binding.imageContainer.setOnClickListener(v -> {
            // Tapping opens the existing picture in a viewer, or offers picture sources through
            // the context menu when there is none yet.
            if (entity.getPictureFile(getApplicationContext()).exists()) {
                Utils.openImage(this, entity.getPictureFile(this));
            } else {
                this.openContextMenu(binding.imageContainer); // choose picture source
            }
        });

        // if image already exists, load from storage
        showThumbnail();

        // register context menu
        this.registerForContextMenu(binding.imageContainer);

        // add onClickListener for the note field
        binding.editNote.setOnClickListener(v -> {
            // for debug sums
            {
                // Hidden gesture: each tap on the note field is recorded, and ten taps within five
                // seconds show the two entity sums.
                tapTimestamps.add(System.currentTimeMillis());

                // keep only taps of the last 5s
                for (int i = tapTimestamps.size() - 1; i >= 0; i--) {
                    // Drops taps older than 5000 ms. For example, taps at 0 s and 6 s leave only
                    // the 6 s tap.
                    if (tapTimestamps.get(i) < System.currentTimeMillis() - 5000L) {
                        tapTimestamps.remove(i);
                    }
                }
                // if threshold is reached, show the debug sums
                if (tapTimestamps.size() >= 10) {
                    // Cleared after showing, so the toast needs another ten fresh taps before it
                    // appears again.
                    tapTimestamps.clear();

                    Toast.makeText(getApplicationContext(), String.format("sum by number field: %1$d\nsum by note field: %2$d", entity.sumByNumberField(), entity.sumByNoteField()), Toast.LENGTH_LONG).show();
                }
            }
        });

        pickPhotoLauncher = registerForActivityResult(new ActivityResultContracts.PickVisualMedia(),
                uri -> {
                    // Callback is invoked after the user selects a media item or closes the photo picker.
                    if (uri != null) {
                        try {
                            Log.d("PhotoPicker", "Selected URI: " + uri);

                            InputStream istr = null;
                            try {
                                // decode input image
                                istr = getContentResolver().openInputStream(uri);
                            } catch (Exception e) {
                                Toast.makeText(getApplicationContext(), this.getResources().getString(R.string.error_msg) + ": " + e, Toast.LENGTH_SHORT).show();
                                e.printStackTrace();
                            }
                            // Same decode, save and thumbnail steps as onActivityResult; any
                            // failure ends in the outer catch with an error toast.
                            Bitmap bitmap = BitmapUtils.decodeStreamSampled(istr, 1);
                            if (istr != null) istr.close();

                            // save as output file
                            try (FileOutputStream os = new FileOutputStream(entity.getPictureFile(getApplicationContext()))) {
                                bitmap.compress(Bitmap.CompressFormat.JPEG, 95, os); // quality
                            }
                            bitmap.recycle();

                            // refresh preview
                            createThumbnail();
                        } catch (Exception e) {
                            Toast.makeText(getApplicationContext(), this.getResources().getString(R.string.error_msg) + ": " + e, Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        }
                    } else {
                        Log.d("PhotoPicker", "No media selected");
                    }
                });

        // The returned boundary string only updates the in-memory entity here; it is written out
        // on a later save through syncDB.
        confineLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            if (result.getResultCode() == TerritoriEdita.RESULT_OK) {
                if (result.getData() != null) {
                    // A successful result without data leaves the current boundary unchanged.
                    entity.confine = result.getData().getStringExtra(TerritoriConfini.confineKey);
                }
            }
        });
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        menu.setHeaderTitle(getResources().getString(R.string.title_add_photo));

        // context menu for new picture
        if (Utils.isActionResolvable(getApplicationContext(), MediaStore.ACTION_IMAGE_CAPTURE)) {
            menu.add(Menu.NONE, menuCameraId, Menu.NONE, getResources().getString(R.string.menu_camera));
        }
        menu.add(Menu.NONE, menuGalleryId, Menu.NONE, getResources().getString(R.string.menu_gallery));

        // context menu for existing picture
        if (entity.getPictureFile(getApplicationContext()).exists()) {
            menu.add(Menu.NONE, menuDeleteId, Menu.NONE, getResources().getString(R.string.dialog_delete));
        }
    }
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case menuGalleryId: {
                // Launch the photo picker and let the user choose only images.
                pickPhotoLauncher.launch(new PickVisualMediaRequest.Builder().setMediaType(ActivityResultContracts.PickVisualMedia.ImageOnly.INSTANCE).build());
                break;
            }
            case menuCameraId: {
                // launch the camera app
                int cameraPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
                // Granted permission opens the camera at once. Otherwise the permission is
                // requested, with a rationale toast first when the system asks for one, and the
                // launcher callback opens the camera if the permission is granted.
                if (cameraPermission == PackageManager.PERMISSION_GRANTED) {
                    // The permission is granted, proceed with using the camera
                    launchCamera();
                } else if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                    // Additional rationale should be displayed, to show user what permission is for,
                    // and the permission is asked again
                    Toast.makeText(this, "Camera permission is needed to take pictures", Toast.LENGTH_LONG).show();
                    cameraPermissionLauncher.launch(Manifest.permission.CAMERA);
                } else {
                    // The registered ActivityResultCallback gets the result of this request.
                    cameraPermissionLauncher.launch(
                            Manifest.permission.CAMERA);
                }
                break;
            }
            case menuDeleteId: {
                // After deleting the files, the preview falls back to the placeholder and the
                // picture controls are updated.
                entity.deletePicture(getApplicationContext());
                binding.editImage.setImageResource(R.drawable.image_placeholder);
                updatePictureControls();

                break;
            }
        }


        // Returns false for every item, after handling it.
        return false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // add to toolbar, these menu options are visible already in toolbar:
        getMenuInflater().inflate(R.menu.territori_edita_toolbar, menu);

        // save menu to global after creating
        this.menu = menu;
        // hide/show toolbar menu items:
        menu.findItem(R.id.action_takePicture).setVisible(!entity.getPictureFile(getApplicationContext()).exists());
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Home closes the screen without running isDataValid.
            case android.R.id.home:
                finish();
                return true;
            case R.id.action_takePicture:
                // The image container is registered for the context menu, so a long click opens
                // the photo-source menu.
                binding.imageContainer.performLongClick(); // to open context menu
                break;
            case R.id.action_confine:
                // Passes the ID and current boundary; the result comes back through
                // confineLauncher.
                Intent i = new Intent(this, TerritoriConfini.class);
                i.putExtra("IDterritorio", entity.id);
                i.putExtra(TerritoriConfini.confineKey, entity.confine);
                confineLauncher.launch(i);
                break;
        }
        // Items other than home still reach the base class handler after their own action.
        return super.onOptionsItemSelected(item);
    }
}
