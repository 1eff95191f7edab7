/*
 * Drives the Backup activity under Robolectric. Each test closes the database handle Data kept,
 * starts a local Drive server, stores its root URL under DriveRootUrl in the default preferences,
 * starts Main and opens Backup through Main's options menu. Drive work posts its results to the
 * main looper, so each check after a click goes through waitFor, which idles the looper and polls
 * the screen. The tests then compare the screen with the server's folder, where each online file
 * appears as one .json metadata file, and its content sits in a file named by its id.
 */
package com.brinera.backup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.PreferenceManager;

import com.brinera.gestoreservizio.Data;
import com.brinera.gestoreservizio.Main;
import com.brinera.gestoreservizio.R;
import com.brinera.models.DBManager;
import com.brinera.models.Presentazione;
import com.brinera.stubs.DriveServer;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

/** The backup screen, opened from Main's menu, against the Drive stand-in on a local port. */
@RunWith(RobolectricTestRunner.class)
public class BackupTest {

    /**
     * Account name that the answer to the account chooser carries; the account line must then show
     * it.
     */
    private static final String EMAIL = "mario.rossi@example.com";

    /**
     * A new temporary folder for each test holds the server's "drive" folder, so no online file
     * carries over from one test to the next.
     */
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    /**
     * Application context, used for strings, preferences and the database path.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Started in setUp and stopped in tearDown; reportsAnUnreachableServer also stops it partway
     * through.
     */
    private DriveServer server;
    /**
     * Backup is reached only through this activity's menu, so the intent under test is the one
     * Main builds.
     */
    private Main main;
    /**
     * Controller of the Backup screen opened last; open() destroys it before it builds the next
     * one.
     */
    private ActivityController<Backup> screen;

    @Before
    public void setUp() throws Exception {
        // Drops the handle and caches that a former test left in Data's static state, so Main
        // opens the database anew for this test.
        Data.closeDB();
        Data.clearCaches();
        // The server keeps its files under temp/drive; onlineFiles and onlineFile read that folder
        // directly.
        server = new DriveServer(temp.newFolder("drive"));
        // The DriveRootUrl preference points the Drive calls at the local server; commit writes it
        // before Main starts.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("DriveRootUrl", server.getUrl()).commit();
        // The theme is fixed before Main is built, so each test starts in the light theme.
        Main.setDarkThemeEnabled(context, false);
        // setup() takes Main through create, start and resume, so its options menu is ready for
        // open().
        main = Robolectric.buildActivity(Main.class).setup().get();
    }

    @After
    public void tearDown() {
        // Stops the server that setUp started for this test.
        server.stop();
    }

    /**
     * The backup button stays disabled until sign-in; sign-out must restore the no-account line
     * and the sign-in button, and clear the stored sign-in.
     */
    @Test
    public void signsInAndOut() {
        Backup backup = open();
        assertEquals(context.getString(R.string.backup_no_account), text(backup, R.id.account_text));
        assertFalse(button(backup, R.id.backup_button).isEnabled());

        signIn(backup);
        assertEquals(EMAIL, text(backup, R.id.account_text));
        assertTrue(button(backup, R.id.backup_button).isEnabled());
        // The checks ran on sign-in: the server holds no backup yet.
        assertEquals(context.getString(R.string.backup_online_missing), text(backup, R.id.status_text));

        backup.findViewById(R.id.sign_out_button).performClick();
        // Sign-out finishes later, so the account line is polled until it shows the no-account
        // text again.
        waitFor(() -> text(backup, R.id.account_text).equals(context.getString(R.string.backup_no_account)));
        assertEquals(View.VISIBLE, backup.findViewById(R.id.sign_in_button).getVisibility());
        assertFalse(DriveBackupHelper.isSignedIn(context));
    }

    /**
     * A cancelled chooser brings back no data intent; the screen must report the failed sign-in
     * and keep no account.
     */
    @Test
    public void cancelledSignInLeavesNoAccount() {
        Backup backup = open();
        chooseAccount(backup, Activity.RESULT_CANCELED);
        waitFor(() -> text(backup, R.id.status_text).equals(context.getString(R.string.backup_sign_in_failed)));
        assertEquals(context.getString(R.string.backup_no_account), text(backup, R.id.account_text));
    }

    /**
     * Two backups in a row: the second must keep the same online file id and change only its
     * fingerprint.
     */
    @Test
    public void backsUpAndReplacesTheOnlineBackup() throws Exception {
        Backup backup = open();
        signIn(backup);

        backUp(backup);
        JsonObject first = onlineFile();
        JsonObject properties = first.getAsJsonObject("appProperties");
        // The upload is identified by its name and by its FileType app property.
        assertEquals("BackupServiceManagement.db", first.get("name").getAsString());
        assertEquals("com.brinera.gestoreservizio:database-backup:1", properties.get("FileType").getAsString());
        // The online fingerprint must equal the one stored locally as the last backup's
        // properties; this match is what lets the screen report the backup as current.
        assertEquals(DriveBackupHelper.loadLastBackupProperties(context).toMap().get("BackupFingerprint"), properties.get("BackupFingerprint").getAsString());
        // Both the local and the online pane name this device, since it made the only backup.
        assertEquals(Build.MANUFACTURER + " " + Build.MODEL, text(backup.findViewById(R.id.local_info), R.id.info_device));
        assertEquals(Build.MANUFACTURER + " " + Build.MODEL, text(backup.findViewById(R.id.online_info), R.id.info_device));
        assertFalse(text(backup.findViewById(R.id.online_info), R.id.info_date).isEmpty());
        assertEquals(context.getString(R.string.backup_is_current), text(backup, R.id.status_text));
        // The content is read as ISO-8859-1, which maps each byte to one char; it must start with
        // the SQLite header, so the database file itself was uploaded.
        assertTrue(new String(Files.readAllBytes(new File(temp.getRoot(), "drive/" + first.get("id").getAsString()).toPath()), "ISO-8859-1").startsWith("SQLite format 3"));

        backUp(backup);
        JsonObject second = onlineFile();
        // onlineFile() asserts that exactly one .json file exists, so an upload that added a file
        // instead of replacing it would fail there already.
        assertEquals(first.get("id"), second.get("id"));
        assertFalse(properties.get("BackupFingerprint").equals(second.getAsJsonObject("appProperties").get("BackupFingerprint")));
    }

    @Test
    public void restoresTheOnlineBackup() {
        // A row saved before the backup; once restored it must appear again in Main's list.
        Presentazione presentazione = new Presentazione();
        presentazione.testo = "Prima del backup";
        presentazione.syncDB();
        ((BottomNavigationView) main.findViewById(R.id.bottomNav)).setSelectedItemId(R.id.section_presentazioni);
        Backup backup = open();
        signIn(backup);
        backUp(backup);
        // Deletes the rows from the live database and empties the caches, so the list reads empty
        // before the restore.
        Data.getDatabase().delete(DBManager.PresentazioneMetaData.PRESENTAZIONE_TABLE, null, null);
        Data.clearCaches();
        assertTrue(Data.getPresentazioni().isEmpty());

        // Restore asks first; confirm() clicks the positive button of that dialog.
        button(backup, R.id.restore_button).performClick();
        confirm();
        waitFor(() -> text(backup, R.id.status_text).equals(context.getString(R.string.backup_restore_done)));

        // Main's reload broadcast reopened the restored database, emptied the caches and
        // showed the section again.
        waitFor(() -> shows(main.findViewById(R.id.fragment_container), "Prima del backup"));
        // Exactly one row: the restore replaced the database instead of adding to it, and Main's
        // reload showed the row again.
        assertEquals(1, Data.getPresentazioni().size());
    }

    /**
     * The online content is overwritten with plain text; restoring it must fail and leave the
     * local database file at the same length.
     */
    @Test
    public void refusesToRestoreAFileThatIsNoDatabase() throws Exception {
        Backup backup = open();
        signIn(backup);
        backUp(backup);
        Files.write(new File(temp.getRoot(), "drive/" + onlineFile().get("id").getAsString()).toPath(), "not a database".getBytes());
        // Length of the local database file, compared after the failed restore to show that the
        // file was not replaced.
        long size = context.getDatabasePath("gs3.db").length();

        button(backup, R.id.restore_button).performClick();
        confirm();
        waitFor(() -> text(backup, R.id.status_text).equals(context.getString(R.string.backup_restore_failed)));
        assertEquals(size, context.getDatabasePath("gs3.db").length());
    }

    @Test
    public void aCopyThatCannotBeMadeFailsTheBackupAndLeavesTheDataOpen() throws Exception {
        Backup backup = open();
        signIn(backup);
        // A file where the cache folder was: no temporary copy can be made.
        File cache = context.getCacheDir();
        // renameTo moves the cache folder aside and createNewFile puts a plain file at its path;
        // both must succeed for the test to hold.
        assertTrue(cache.renameTo(new File(cache.getPath() + ".tolta")) && cache.createNewFile());

        button(backup, R.id.backup_button).performClick();
        waitFor(() -> text(backup, R.id.status_text).equals(context.getString(R.string.backup_failed)));
        // After the failed copy, the app's database handle must still be open.
        assertTrue(Data.getDatabase().isOpen());
    }

    /**
     * Deleting must empty the server folder and make the online pane show the no-backup text.
     */
    @Test
    public void deletesTheOnlineBackups() {
        Backup backup = open();
        signIn(backup);
        backUp(backup);

        button(backup, R.id.delete_button).performClick();
        confirm();
        waitFor(() -> text(backup, R.id.status_text).equals(context.getString(R.string.backup_online_missing)));
        assertEquals(0, onlineFiles().length);
        assertEquals(context.getString(R.string.backup_none), text(backup.findViewById(R.id.online_info), R.id.info_device));
    }

    /**
     * Reopening the screen runs the checks again. Once the stored properties are removed, the
     * online backup matches nothing local, and a backup must then be confirmed before it
     * overwrites that file.
     */
    @Test
    public void checksOnOpeningAndAsksBeforeOverwritingAnotherBackup() {
        Backup backup = open();
        signIn(backup);
        backUp(backup);

        Backup reopened = open();
        waitFor(() -> text(reopened, R.id.status_text).equals(context.getString(R.string.backup_is_current)));

        // As on another device: this one never uploaded the online backup.
        PreferenceManager.getDefaultSharedPreferences(context).edit().remove("LastBackupProperties").commit();
        Backup other = open();
        waitFor(() -> text(other, R.id.status_text).equals(context.getString(R.string.backup_is_not_current)));
        button(other, R.id.backup_button).performClick();
        // The click only raises the overwrite dialog; the still-missing local properties show that
        // nothing was uploaded before confirming.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertNull(DriveBackupHelper.loadLastBackupProperties(context));
        confirm();
        waitFor(() -> text(other, R.id.status_text).equals(context.getString(R.string.backup_is_current)));
        // The confirmed backup replaced the other file instead of adding a second one.
        assertEquals(1, onlineFiles().length);
    }

    @Test
    public void showsALegacyBackupAsNotCurrent() throws Exception {
        // A backup of an older version: found by its name, without app properties.
        Files.write(new File(temp.getRoot(), "drive/legacy.json").toPath(), ("{\"id\":\"legacy\",\"name\":\"BackupGestoreServizio.db\","
                + "\"parents\":[\"appDataFolder\"],\"modifiedTime\":\"2020-05-04T10:00:00.000Z\"}").getBytes("UTF-8"));
        // chooseAccount is used instead of signIn, because signIn waits for the missing-backup
        // status, which a legacy file prevents.
        Backup backup = open();
        chooseAccount(backup, Activity.RESULT_OK);
        waitFor(() -> text(backup, R.id.status_text).equals(context.getString(R.string.backup_is_not_current)));
        // A file without app properties names no device, so the pane shows the unknown-device
        // text; the date comes from modifiedTime.
        assertEquals("Unknown device", text(backup.findViewById(R.id.online_info), R.id.info_device));
        assertTrue(text(backup.findViewById(R.id.online_info), R.id.info_date).contains("2020"));
    }

    /**
     * With the server stopped after sign-in, both the check on reopening and a backup fail;
     * nothing is stored as the last backup, and the button comes back enabled.
     */
    @Test
    public void reportsAnUnreachableServer() {
        Backup backup = open();
        signIn(backup);
        server.stop();

        Backup reopened = open();
        waitFor(() -> text(reopened, R.id.status_text).equals(context.getString(R.string.backup_check_failed)));
        button(reopened, R.id.backup_button).performClick();
        waitFor(() -> text(reopened, R.id.status_text).equals(context.getString(R.string.backup_failed)));
        assertNull(DriveBackupHelper.loadLastBackupProperties(context));
        assertTrue(button(reopened, R.id.backup_button).isEnabled());
    }

    /** Opens the backup screen from Main's options menu, after closing the one open before. */
    private Backup open() {
        // Pause, stop and destroy the previous Backup before opening another, so only the new
        // screen is running.
        if (screen != null) screen.pause().stop().destroy();
        shadowOf(main).clickMenuItem(R.id.action_backup);
        // The intent Main started from its menu must target Backup; the screen is then built from
        // that same intent.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(Backup.class.getName(), intent.getComponent().getClassName());
        screen = Robolectric.buildActivity(Backup.class, intent).setup();
        return screen.get();
    }

    /** Signs in through the screen; the account chooser answers with EMAIL. */
    private void signIn(Backup backup) {
        // signIn waits for the missing-backup status, so it fits only while the server holds no
        // backup of this app.
        chooseAccount(backup, Activity.RESULT_OK);
        waitFor(() -> text(backup, R.id.status_text).equals(context.getString(R.string.backup_online_missing)));
    }

    private static void chooseAccount(Backup backup, int result) {
        backup.findViewById(R.id.sign_in_button).performClick();
        // The sign-in button starts the account chooser for a result, and the test answers that
        // request directly.
        Intent chooser = shadowOf(backup).getNextStartedActivityForResult().intent;
        // RESULT_OK comes with an intent carrying KEY_ACCOUNT_NAME; any other result comes with no
        // data.
        shadowOf(backup).receiveResult(chooser, result, result == Activity.RESULT_OK ? new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, EMAIL) : null);
    }

    /** Backs up and waits for the button to come back and the checks that follow. */
    private void backUp(Backup backup) {
        View button = button(backup, R.id.backup_button);
        button.performClick();
        // The button is disabled as soon as it is clicked; the wait then needs both the button
        // back and the current status.
        assertFalse(button.isEnabled());
        waitFor(() -> button.isEnabled() && text(backup, R.id.status_text).equals(context.getString(R.string.backup_is_current)));
    }

    /**
     * Clicks the positive button of the dialog shown last; the click before it must have raised
     * that dialog.
     */
    private void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    private File[] onlineFiles() {
        // Each online file has exactly one .json metadata file, so counting these counts online
        // files.
        return new File(temp.getRoot(), "drive").listFiles((dir, name) -> name.endsWith(".json"));
    }

    private JsonObject onlineFile() throws Exception {
        File[] files = onlineFiles();
        // Fails unless exactly one online file exists.
        assertEquals(1, files.length);
        return JsonParser.parseString(new String(Files.readAllBytes(files[0].toPath()), "UTF-8")).getAsJsonObject();
    }

    private static View button(Activity activity, int id) {
        // Each of these ids names a pane that holds its clickable view under the id button.
        return activity.findViewById(id).findViewById(R.id.button);
    }

    private static String text(Activity activity, int id) {
        // Searches from the decor view, so ids inside the included info panes are found as well.
        return text(activity.getWindow().getDecorView(), id);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Depth-first walk for a TextView whose text equals the given one, at any depth under view.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) return true;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
        return false;
    }

    /** Lets the main looper run the work the Drive threads post until the condition holds. */
    private static void waitFor(BooleanSupplier condition) {
        // Up to 500 rounds with a 20 ms sleep each, at least ten seconds in all, before it fails
        // with timed out.
        for (int i = 0; i < 500; i++) {
            // The looper is idled before each check, so results posted by the Drive threads are
            // applied first.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt becomes a test failure instead of being swallowed.
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("timed out");
    }
}
