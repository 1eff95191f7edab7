/*
 * These Robolectric tests drive the monthly report screens end to end: the reports section of
 * Main, the month detail RapportiDettaglio, the day editor RapportiGiornoEdita, the RapportiDialog
 * activity and the RapportiWorker daily check. Each test seeds rows through the base class
 * helpers, builds activities, clicks views and menu items, and then reads values back through Data
 * after Data.clearCaches(). An intent recorded by one shadow activity is passed to the next built
 * activity, so the screens chain in the same order the app would launch them. Several expectations
 * depend on today's date (the 1st, the last day of the month, the 25th), so they are computed from
 * Calendar.getInstance().
 */
package com.brinera.gestoreservizio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.DatabaseUtils;
import android.provider.Settings;
import android.view.Menu;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.preference.PreferenceManager;
import androidx.work.ListenableWorker;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.WorkerFactory;
import androidx.work.WorkerParameters;
import androidx.work.impl.WorkManagerImpl;

import com.brinera.models.RapportoDetail;
import com.brinera.models.RapportoMaster;
import com.brinera.ui.NumericControl;
import com.brinera.utils.RapportiWorker;
import com.brinera.utils.Utils;
import com.google.android.material.datepicker.MaterialDatePicker;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class RapportiTest extends RapportiTestBase {

    /** Job 1: month rows with totals, a row tap opens the month, the FAB adds today's entry and then opens its month. */
    @Test
    public void monthList() {
        Calendar today = Calendar.getInstance();
        // This picks a day other than today, so the seeded entry never matches todayEntry(), which
        // must find the entry the FAB adds for today. For example, on the 1st it picks 2.
        int otherDay = today.get(Calendar.DAY_OF_MONTH) == 1 ? 2 : 1;
        // Each array is {year, 1-based month}, counted from today.
        int[] cur = month(0), prev = month(-1);
        RapportoMaster old = master(prev[0], prev[1], 1, 120, 2, 90);
        RapportoMaster now = master(cur[0], cur[1], otherDay, 60);
        Main main = startRapporti();

        List<View> rows = rows(main);
        assertEquals(2, rows.size());
        // The newest month comes first, so row 0 is the current month.
        assertEquals(now.getMonthAndYear(), text(rows.get(0), R.id.mese_text));
        String totals = text(rows.get(1), R.id.statistiche_text);
        // startsWith is used because the statistics text carries more after the formatted minutes.
        assertTrue(totals, totals.startsWith(Utils.formatMinutes(ctx, 210)));
        String forecast = text(rows.get(0), R.id.statistiche_text);
        boolean lastDay = today.get(Calendar.DAY_OF_MONTH) == today.getActualMaximum(Calendar.DAY_OF_MONTH);
        // A forecast ("previsti") is expected on the current month's row on every day except the
        // last day of the month.
        assertEquals(forecast, !lastDay, forecast.contains(ctx.getString(R.string.previsti)));

        rows.get(1).performClick();
        // Tapping a month row starts an activity that carries that month's id as "IDrapporto".
        assertEquals(old.id, nextStarted(main).getIntExtra("IDrapporto", -1));

        FloatingActionButton fab = main.findViewById(R.id.fab);
        assertEquals(ctx.getString(R.string.new_rapporto_giornaliero), fab.getContentDescription());
        fab.performClick();
        idle();
        Intent editIntent = nextStarted(main);
        assertEquals(RapportiGiornoEdita.class.getName(), editIntent.getComponent().getClassName());
        // A missing IDrapportoDetail extra means the editor creates a new entry.
        assertFalse(editIntent.hasExtra("IDrapportoDetail"));

        RapportiGiornoEdita editor = Robolectric.buildActivity(RapportiGiornoEdita.class, editIntent).setup().get();
        numeric(editor, R.id.numeric_ore).setValue(2);
        shadowOf(editor).clickMenuItem(android.R.id.home);
        // The current month already has a report, so Up saves and finishes at once with no
        // carry-over dialog (compare dayEditorNewMonth).
        assertTrue(editor.isFinishing());
        // The editor's result is handed to Main explicitly; Main reacts by opening the detail of
        // the entry's month.
        shadowOf(main).receiveResult(editIntent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        idle();

        Intent detail = nextStarted(main);
        assertEquals(RapportiDettaglio.class.getName(), detail.getComponent().getClassName());
        assertEquals(now.id, detail.getIntExtra("IDrapporto", -1));
        RapportoDetail added = todayEntry(now.id);
        assertEquals(120, (int) added.minuti);
        assertEquals(ctx.getString(R.string.show_edit_today), fab.getContentDescription());

        fab.performClick();
        idle();
        // Once today has an entry, the FAB edits it by id instead of adding another.
        assertEquals(added.id, nextStarted(main).getIntExtra("IDrapportoDetail", -1));
    }

    /** Job 2: day list (tap edits, FAB suggests the 1st of a past month, delete recomputes), share, studies and note saved on leaving. */
    @Test
    public void monthDetail() throws Exception {
        int[] prev = month(-1);
        RapportoMaster m = master(prev[0], prev[1], 1, 120, 2, 90);
        neverAskReminder();
        Main main = startRapporti();
        rows(main).get(0).performClick();
        RapportiDettaglio detail = Robolectric.buildActivity(RapportiDettaglio.class, nextStarted(main)).setup().get();
        idle();
        assertNull(latestDialog());

        List<View> days = rows(detail);
        assertEquals(2, days.size());
        days.get(0).performClick();
        // Days are listed newest first, and each row's tag holds its RapportoDetail, so row 0 is
        // day 2.
        RapportoDetail second = (RapportoDetail) days.get(0).getTag();
        assertEquals(2, (int) second.giorno);
        assertEquals(second.id, nextStarted(detail).getIntExtra("IDrapportoDetail", -1));

        detail.findViewById(R.id.fab).performClick();
        idle();
        Intent add = nextStarted(detail);
        Calendar suggested = (Calendar) add.getSerializableExtra("dataSuggerita");
        assertEquals(1, suggested.get(Calendar.DAY_OF_MONTH));
        // In a past month the FAB suggests the 1st of that month; Calendar.MONTH is 0-based, hence
        // prev[1] - 1.
        assertEquals(prev[1] - 1, suggested.get(Calendar.MONTH));
        RapportiGiornoEdita editor = Robolectric.buildActivity(RapportiGiornoEdita.class, add).setup().get();
        assertEquals(Utils.formatCalendarDate(suggested), text(editor.getWindow().getDecorView(), R.id.date_input));

        // This selects day 1 (row 1) and deletes it; the day list's action mode has no share item,
        // so findItem returns null.
        assertNull(selectAndClick(detail, days.subList(1, 2), R.id.delete_option).findItem(R.id.share_option));
        click(latestDialog(), AlertDialog.BUTTON_POSITIVE);
        assertEquals(1, rows(detail).size());
        // Only the 90-minute day of day 2 remains after the 120-minute day 1 is deleted.
        assertEquals(90, (int) Data.getRapportoMaster(m.id).getTotaleMinuti());

        numeric(detail, R.id.numeric_studi).setValue(3);
        ((TextView) detail.findViewById(R.id.riepilogo_nota)).setText("Nota del mese");
        shadowOf(detail).clickMenuItem(R.id.action_share);
        AlertDialog share = latestDialog();
        String text = latestMessage();
        // The share text built from the remaining 90 minutes must contain the typed note and the
        // spoken form of 60 minutes.
        assertTrue(text, text.contains("Nota del mese") && text.contains(Utils.formatMinutesSpoken(ctx, 60)));
        // The negative button closes the dialog without sharing.
        click(share, AlertDialog.BUTTON_NEGATIVE);

        shadowOf(detail).clickMenuItem(android.R.id.home);
        assertTrue(detail.isFinishing());
        // The caches are cleared so the studies and note are read back from storage after Up.
        Data.clearCaches();
        assertEquals(3, (int) Data.getRapportoMaster(m.id).studi);
        assertEquals("Nota del mese", Data.getRapportoMaster(m.id).nota);
    }

    /** Job 3: the first entry of a new month creates its report and carries last month's leftover minutes over. */
    @Test
    public void dayEditorNewMonth() {
        int[] prev = month(-1), cur = month(0);
        // Last month ends at 130 minutes, which is 2 h 10 min and leaves 10 minutes past the whole
        // hour.
        RapportoMaster old = master(prev[0], prev[1], 3, 130);
        Main main = startRapporti();
        main.findViewById(R.id.fab).performClick();
        idle();
        RapportiGiornoEdita editor = Robolectric.buildActivity(RapportiGiornoEdita.class, nextStarted(main)).setup().get();
        // The new entry is 1 h 30 min, i.e. 90 minutes.
        numeric(editor, R.id.numeric_ore).setValue(1);
        numeric(editor, R.id.numeric_minuti).setValue(30);
        shadowOf(editor).clickMenuItem(android.R.id.home);

        AlertDialog carry = latestDialog();
        assertNotNull(carry);
        // The carry-over question keeps the editor open until it is answered.
        assertFalse(editor.isFinishing());
        click(carry, AlertDialog.BUTTON_POSITIVE);
        assertTrue(editor.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());

        Data.clearCaches();
        RapportoMaster nuovo = Data.getRapportoMaster(shadowOf(editor).getResultIntent().getIntExtra("IDrapporto", -1));
        assertEquals(cur[0], (int) nuovo.anno);
        assertEquals(cur[1], (int) nuovo.mese);
        // Accepting the carry-over moves the 10 leftover minutes: the new month holds 90 + 10 =
        // 100 and last month 130 - 10 = 120.
        assertEquals(100, (int) nuovo.getTotaleMinuti());
        assertEquals(120, (int) Data.getRapportoMaster(old.id).getTotaleMinuti());
        // daysInMonth takes (month, year) in that order. The carry-over is expected as a -10
        // minute entry on last month's final day.
        int lastDay = Utils.daysInMonth(prev[1], prev[0]);
        boolean found = false;
        for (RapportoDetail d : Data.getRapportoMaster(old.id).getChildren().values())
            found |= d.giorno == lastDay && d.minuti == -10;
        assertTrue(found);
    }

    /** Job 4: the report dialog opened as its own activity shares the text and marks the month as sent. */
    @Test
    public void reportDialog() {
        int[] prev = month(-1);
        RapportoMaster m = master(prev[0], prev[1], 1, 125);
        Intent open = new Intent(ctx, RapportiDialog.class).putExtra("IDrapporto", m.id);
        // RapportiDialog shows its AlertDialog during setup.
        RapportiDialog activity = Robolectric.buildActivity(RapportiDialog.class, open).setup().get();
        AlertDialog dialog = latestDialog();
        String text = latestMessage();
        assertTrue(text, text.contains(Utils.formatMinutesSpoken(ctx, 120)));
        CheckBox sent = dialog.findViewById(R.id.check1);
        assertEquals(ctx.getString(R.string.mark_as_sent), sent.getText().toString());
        sent.setChecked(true);
        click(dialog, AlertDialog.BUTTON_POSITIVE);

        // The positive button starts a chooser that wraps an ACTION_SEND whose text equals the
        // dialog message.
        Intent chooser = nextStarted(activity);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(text, send.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(activity.isFinishing());
        // The ticked box marks the month as sent.
        assertTrue(m.meseGiaInviato(ctx));

        Robolectric.buildActivity(RapportiDialog.class, open).setup();
        // For a month already sent, the box is hidden when the dialog is reopened.
        assertEquals(View.GONE, latestDialog().findViewById(R.id.check1).getVisibility());
    }

    /** Job 5: turned on from the month detail, the daily check posts the reminder for last month until it is marked sent. */
    @Test
    public void dailyReminder() throws Exception {
        int[] prev = month(-1);
        RapportoMaster m = master(prev[0], prev[1], 1, 60);
        // This stores the time of day at which the daily check is to run.
        PreferenceManager.getDefaultSharedPreferences(ctx).edit().putString(ctx.getString(R.string.profile_reportReminderTime), "07:30").commit();
        RapportiDettaglio detail = Robolectric.buildActivity(RapportiDettaglio.class,
                new Intent(ctx, RapportiDettaglio.class).putExtra("IDrapporto", m.id)).setup().get();
        // Notifications are enabled here, so "yes" on the reminder prompt schedules the check
        // without asking for permission.
        click(latestDialog(), AlertDialog.BUTTON_POSITIVE);
        // The check is unique work named "rapporto_daily_check", enqueued exactly once.
        List<WorkInfo> work = WorkManager.getInstance(ctx).getWorkInfosForUniqueWork("rapporto_daily_check").get();
        assertEquals(1, work.size());
        assertEquals(WorkInfo.State.ENQUEUED, work.get(0).getState());
        // The expected first run is the next 07:30: today if it is still ahead, otherwise
        // tomorrow. At 09:00, for example, that is 22 h 30 min away.
        Calendar first = Utils.parseTimeToCalendar("07:30");
        if (first.before(Calendar.getInstance()))
            first.add(Calendar.DAY_OF_YEAR, 1);
        // The initial delay is read from WorkManager's own work database by the work id.
        long delay = WorkManagerImpl.getInstance(ctx).getWorkDatabase().workSpecDao().getWorkSpec(work.get(0).getId().toString()).initialDelay;
        // A one-minute tolerance absorbs the time that passes between scheduling and this check.
        assertEquals(first.getTimeInMillis() - System.currentTimeMillis(), delay, 60000);

        // The worker is run directly and synchronously instead of through WorkManager.
        assertEquals(ListenableWorker.Result.success(), worker().doWork());
        NotificationManager nm = ctx.getSystemService(NotificationManager.class);
        // The reminder is expected under notification id 1001 on the "rapporto_channel" channel.
        Notification n = shadowOf(nm).getNotification(1001);
        assertEquals("rapporto_channel", n.getChannelId());
        Intent opens = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(RapportiDialog.class.getName(), opens.getComponent().getClassName());
        // Tapping the notification opens RapportiDialog for last month.
        assertEquals(m.id, opens.getIntExtra("IDrapporto", -1));

        nm.cancelAll();
        PreferenceManager.getDefaultSharedPreferences(ctx).edit()
                .putString(ctx.getString(R.string.last_month_reported_key), prev[0] + "-" + prev[1]).commit();
        worker().doWork();
        assertNull(shadowOf(nm).getNotification(1001));
    }

    /** Options of the month list: charts and month report need reports; the report is last month's until the 25th. */
    @Test
    public void monthListOptions() {
        Main main = startRapporti();
        Menu menu = ((Toolbar) main.findViewById(R.id.toolbar)).getMenu();
        assertTrue(menu.findItem(R.id.action_visualizzagrafico).isVisible() && menu.findItem(R.id.action_rapportomese) != null);
        shadowOf(main).clickMenuItem(R.id.action_visualizzagrafico);
        assertNull(nextStarted(main));
        // With no reports, the charts option starts nothing and shows the "no_rapporti" toast.
        assertEquals(ctx.getString(R.string.no_rapporti), ShadowToast.getTextOfLatestToast());
        // The toast is reset so the next check cannot pass on the previous toast.
        ShadowToast.reset();
        shadowOf(main).clickMenuItem(R.id.action_rapportomese);
        assertEquals(ctx.getString(R.string.no_rapporti), ShadowToast.getTextOfLatestToast());

        int[] prev = month(-1), cur = month(0);
        RapportoMaster last = master(prev[0], prev[1], 1, 60), now = master(cur[0], cur[1], 1, 120);
        // With both months present, the month report option picks last month up to the 25th and
        // the current month after that.
        RapportoMaster expected = Calendar.getInstance().get(Calendar.DAY_OF_MONTH) <= 25 ? last : now;
        // Main is built again after seeding so its list includes the new rows.
        main = startRapporti();
        shadowOf(main).clickMenuItem(R.id.action_rapportomese);
        AlertDialog dialog = latestDialog();
        assertEquals(expected.saveText(ctx), latestMessage());
        click(dialog, AlertDialog.BUTTON_POSITIVE);
        assertEquals(Intent.ACTION_CHOOSER, nextStarted(main).getAction());
        // Sharing without ticking the box leaves the month not marked as sent.
        assertFalse(expected.meseGiaInviato(ctx));
    }

    /** The report text heads with its own month and year, and its totals are read whatever digits the device writes. */
    @Test
    public void reportTextNamesItsMonthAndYearAndTotalsAreReadInAnyLocale() {
        RapportoMaster m = master(2024, 2, 1, 90);
        // This takes only the first line of the report text, its header.
        String header = Data.getRapportoMaster(m.id).saveText(ctx).split("\n")[0];
        assertTrue(header, header.endsWith(m.getMonthAndYear()));
        Locale before = Locale.getDefault();
        // Persian writes numbers with its own digits, so reading the total must not depend on the
        // default locale's digits.
        Locale.setDefault(Locale.forLanguageTag("fa"));
        try {
            Data.clearCaches();
            assertEquals(90, (int) Data.getRapportoMaster(m.id).getTotaleMinuti());
        } finally {
            // The default locale is restored in finally so later tests run under the usual locale.
            Locale.setDefault(before);
        }
    }

    /** Selection: one month opens its report, two or more the averages. */
    @Test
    public void monthListSelectionReports() throws Exception {
        int[] m2 = month(-2), m1 = month(-1);
        master(m2[0], m2[1], 1, 600);
        // Row 0 is this later month, because the list is newest first.
        RapportoMaster b = master(m1[0], m1[1], 1, 900);
        Main main = startRapporti();
        // With one month selected, this item shows that month's report text.
        selectAndClick(main, rows(main).subList(0, 1), R.id.menuAction1);
        assertEquals(b.saveText(ctx), latestMessage());
        latestDialog().dismiss();

        selectAndClick(main, rows(main), R.id.action_media);
        // With both months selected, the average is shown: (600 + 900) / 2 = 750 minutes. trim()
        // drops surrounding whitespace from the message.
        assertEquals(Utils.formatMinutesSpoken(ctx, 750), latestMessage().trim());
    }

    /** Selection: share the texts, export a .gse file, delete the months with their days. */
    @Test
    public void monthListSelectionShareExportDelete() throws Exception {
        int[] m2 = month(-2), m1 = month(-1);
        RapportoMaster a = master(m2[0], m2[1], 1, 600), b = master(m1[0], m1[1], 1, 900);
        Main main = startRapporti();
        selectAndClick(main, rows(main), R.id.share_option);
        Intent send = nextStarted(main).getParcelableExtra(Intent.EXTRA_INTENT);
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        // Sharing several months puts all their texts into one EXTRA_TEXT.
        assertTrue(text, text.contains(a.saveText(ctx)) && text.contains(b.saveText(ctx)));

        selectAndClick(main, rows(main), R.id.exportFile_option);
        send = nextStarted(main).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("application/vnd.gsexport", send.getType());
        assertNotNull(send.getParcelableExtra(Intent.EXTRA_STREAM));
        File[] files = ctx.getExternalFilesDir(null).listFiles((dir, name) -> name.endsWith(".gse"));
        // The export writes exactly one .gse file into the app's external files directory and
        // shares it under its own MIME type.
        assertEquals(1, files.length);

        selectAndClick(main, rows(main), R.id.delete_option);
        click(latestDialog(), AlertDialog.BUTTON_POSITIVE);
        assertEquals(0, rows(main).size());
        Data.clearCaches();
        assertTrue(Data.getRapportiMaster().isEmpty());
        // Deleting months must also remove their day rows, so the rapporto_detail table is counted
        // directly.
        assertEquals(0, DatabaseUtils.queryNumEntries(Data.getDatabase(), "rapporto_detail"));
    }

    /** Day editor fields: the projects box (when enabled) hides and zeroes the counters; visits etc. in advanced mode; old counters before 2016; minutes -59..59 by 10. */
    @Test
    public void dayEditorFields() {
        // This enables both the projects box and the advanced report mode.
        PreferenceManager.getDefaultSharedPreferences(ctx).edit()
                .putBoolean(ctx.getString(R.string.use_theocratic_projects_field_key), true)
                .putBoolean(ctx.getString(R.string.use_advanced_report_key), true).commit();
        int[] cur = month(0);
        RapportoMaster now = master(cur[0], cur[1]);
        // With no extras, the editor edits a new entry for today.
        RapportiGiornoEdita editor = Robolectric.buildActivity(RapportiGiornoEdita.class, new Intent(ctx, RapportiGiornoEdita.class)).setup().get();
        assertTrue(editor.findViewById(R.id.numeric_visite).isShown());
        assertTrue(editor.findViewById(R.id.numeric_video).isShown());
        assertFalse(editor.findViewById(R.id.numeric_riviste).isShown());

        NumericControl minuti = editor.findViewById(R.id.numeric_minuti);
        minuti.getEditText().setText("75");
        // 75 is outside the -59..59 range, so the control reads 0.
        assertEquals(0, minuti.getValue());
        for (int i = 0; i < 6; i++)
            minuti.findViewById(R.id.minus_button).performClick();
        // Six steps of -10 from 0 would reach -60, which is outside the range, so the last step
        // leaves -50.
        assertEquals(-50, minuti.getValue());

        numeric(editor, R.id.numeric_ore).setValue(2);
        numeric(editor, R.id.numeric_visite).setValue(4);
        CheckBox box = editor.findViewById(R.id.enabled_box);
        assertTrue(box.isShown());
        box.performClick();
        // The main looper is advanced one second so delayed work posted by the box runs before the
        // form is checked.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertFalse(editor.findViewById(R.id.form_container).isShown());
        shadowOf(editor).clickMenuItem(android.R.id.home);
        RapportoDetail saved = todayEntry(now.id);
        assertEquals(1, (int) saved.tipo);
        // The saved minutes are 2 h plus -50 = 70; the ticked box stores tipo 1 and zeroes the 4
        // visits.
        assertEquals(70, (int) saved.minuti);
        assertEquals(0, (int) saved.visite);
        assertEquals(70, (int) Data.getRapportoMaster(now.id).getTotaleMinutiLDC());

        RapportoMaster old = master(2015, 3, 10, 60);
        Intent edit = new Intent(ctx, RapportiGiornoEdita.class).putExtra("IDrapporto", old.id)
                .putExtra("IDrapportoDetail", Data.getRapportoMaster(old.id).getChildren().keySet().iterator().next());
        editor = Robolectric.buildActivity(RapportiGiornoEdita.class, edit).setup().get();
        assertTrue(editor.findViewById(R.id.numeric_riviste).isShown());
        assertFalse(editor.findViewById(R.id.numeric_pubblicazioni).isShown());
    }

    /** A new date in another month is confirmed, then the entry moves there (its report made) and both totals follow. */
    @Test
    public void dayEditorMovesEntry() {
        int[] prev = month(-1), cur = month(0);
        RapportoMaster old = master(prev[0], prev[1], 3, 100, 4, 50);
        // Last month now holds 100 + 50 + 30 = 180 minutes; the 30-minute day 5 is the one to
        // move.
        RapportoDetail moved = day(Data.getRapportoMaster(old.id), 5, 30);
        // The caches are cleared so the editor loads the seeded rows from storage.
        Data.clearCaches();
        Intent edit = new Intent(ctx, RapportiGiornoEdita.class).putExtra("IDrapporto", old.id).putExtra("IDrapportoDetail", moved.id);
        RapportiGiornoEdita editor = Robolectric.buildActivity(RapportiGiornoEdita.class, edit).setup().get();

        editor.findViewById(R.id.date_input).performClick();
        idle();
        MaterialDatePicker<?> picker = (MaterialDatePicker<?>) editor.getSupportFragmentManager().findFragmentByTag("date");
        // This switches the picker from the calendar to text input.
        picker.requireDialog().findViewById(R.id.mtrl_picker_header_toggle).performClick();
        idle();
        TextInputLayout field = picker.requireDialog().findViewById(R.id.mtrl_picker_text_input_date);
        // This types day 1 of the current month as month/day/year; Locale.US keeps the digits
        // ASCII.
        field.getEditText().setText(String.format(Locale.US, "%02d/01/%d", cur[1], cur[0]));
        picker.requireDialog().findViewById(R.id.confirm_button).performClick();
        idle();
        AlertDialog confirm = latestDialog();
        // A date in another month must be confirmed before the entry moves.
        assertNotNull(confirm);
        click(confirm, AlertDialog.BUTTON_POSITIVE);
        shadowOf(editor).clickMenuItem(android.R.id.home);
        assertTrue(editor.isFinishing());

        Data.clearCaches();
        // Last month keeps 180 - 30 = 150 minutes.
        assertEquals(150, (int) Data.getRapportoMaster(old.id).getTotaleMinuti());
        RapportoMaster target = null;
        for (RapportoMaster m : Data.getRapportiMaster().values())
            if (m.anno == cur[0] && m.mese == cur[1])
                target = m;
        assertEquals(30, (int) target.getTotaleMinuti());
        // The moved entry keeps its id and now lies on day 1 of the target month.
        assertEquals(1, (int) ((RapportoDetail) target.getChildById(moved.id)).giorno);
    }

    /** Declining the carry-over keeps both months as entered; no carry-over is offered when last month ends on a whole hour. */
    @Test
    public void dayEditorCarryOverDeclined() {
        int[] prev = month(-1), cur = month(0);
        // 130 minutes leaves 10 past the hour, so a carry-over is offered.
        RapportoMaster old = master(prev[0], prev[1], 3, 130);
        RapportiGiornoEdita editor = Robolectric.buildActivity(RapportiGiornoEdita.class, new Intent(ctx, RapportiGiornoEdita.class)).setup().get();
        numeric(editor, R.id.numeric_ore).setValue(1);
        shadowOf(editor).clickMenuItem(android.R.id.home);
        click(latestDialog(), AlertDialog.BUTTON_NEGATIVE);
        assertTrue(editor.isFinishing());
        Data.clearCaches();
        assertEquals(130, (int) Data.getRapportoMaster(old.id).getTotaleMinuti());
        RapportoMaster now = Data.getRapportoMaster(shadowOf(editor).getResultIntent().getIntExtra("IDrapporto", -1));
        assertEquals(cur[1], (int) now.mese);
        // Declining keeps both totals as entered: 130 in the old month and 60 in the new one.
        assertEquals(60, (int) now.getTotaleMinuti());
    }

    /** The reminder prompt: "no" with the box is remembered; "yes" without permission asks for it, schedules when granted, opens the channel settings when refused. */
    @Test
    public void reminderPrompt() throws Exception {
        int[] prev = month(-1);
        RapportoMaster m = master(prev[0], prev[1], 1, 60);
        Intent open = new Intent(ctx, RapportiDettaglio.class).putExtra("IDrapporto", m.id);
        Robolectric.buildActivity(RapportiDettaglio.class, open).setup();
        AlertDialog prompt = latestDialog();
        ((CheckBox) prompt.findViewById(R.id.check1)).setChecked(true);
        // "No" with the box ticked should stop the prompt from coming back.
        click(prompt, AlertDialog.BUTTON_NEGATIVE);
        int shown = ShadowDialog.getShownDialogs().size();
        Robolectric.buildActivity(RapportiDettaglio.class, open).setup();
        // Reopening shows no new dialog and schedules no work.
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
        assertTrue(WorkManager.getInstance(ctx).getWorkInfosForUniqueWork("rapporto_daily_check").get().isEmpty());

        // Clearing the preferences forgets the "never ask" choice, so the prompt returns.
        PreferenceManager.getDefaultSharedPreferences(ctx).edit().clear().commit();
        // With notifications disabled, "yes" requests POST_NOTIFICATIONS.
        shadowOf(ctx.getSystemService(NotificationManager.class)).setNotificationsEnabled(false);
        for (int granted : new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED}) {
            RapportiDettaglio detail = Robolectric.buildActivity(RapportiDettaglio.class, open).setup().get();
            click(latestDialog(), AlertDialog.BUTTON_POSITIVE);
            ShadowActivity.PermissionsRequest request = shadowOf(detail).getLastRequestedPermission();
            assertEquals(Manifest.permission.POST_NOTIFICATIONS, request.requestedPermissions[0]);
            detail.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{granted});
            idle();
            if (granted == PackageManager.PERMISSION_DENIED)
                assertEquals(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS, nextStarted(detail).getAction());
        }
        // Only the granted round enqueued the unique work.
        assertEquals(1, WorkManager.getInstance(ctx).getWorkInfosForUniqueWork("rapporto_daily_check").get().size());
        shadowOf(ctx.getSystemService(NotificationManager.class)).setNotificationsEnabled(true);
        shown = ShadowDialog.getShownDialogs().size();
        Robolectric.buildActivity(RapportiDettaglio.class, open).setup();
        // With notifications allowed and the check scheduled, reopening shows no prompt.
        assertEquals(shown, ShadowDialog.getShownDialogs().size());

        // A channel with IMPORTANCE_NONE brings the prompt back, and "yes" then opens that
        // channel's settings.
        ctx.getSystemService(NotificationManager.class).createNotificationChannel(new NotificationChannel("rapporto_channel", "-", NotificationManager.IMPORTANCE_NONE));
        RapportiDettaglio detail = Robolectric.buildActivity(RapportiDettaglio.class, open).setup().get();
        click(latestDialog(), AlertDialog.BUTTON_POSITIVE);
        Intent settings = nextStarted(detail);
        assertEquals(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS, settings.getAction());
        assertEquals("rapporto_channel", settings.getStringExtra(Settings.EXTRA_CHANNEL_ID));
    }

    /** Turning the device keeps what was typed: the month detail in its landscape layout, the day editor's hours. */
    @Test
    public void rotationKeepsTypedValues() {
        int[] prev = month(-1);
        RapportoMaster m = master(prev[0], prev[1], 1, 60);
        neverAskReminder();
        ActivityController<RapportiDettaglio> detail = Robolectric.buildActivity(RapportiDettaglio.class,
                new Intent(ctx, RapportiDettaglio.class).putExtra("IDrapporto", m.id)).setup();
        numeric(detail.get(), R.id.numeric_studi).setValue(4);
        // Adding the "+land" qualifier makes recreate() use the landscape configuration.
        RuntimeEnvironment.setQualifiers("+land");
        detail.recreate();
        // riepilogo_label is expected to be present in the landscape layout.
        assertNotNull(detail.get().findViewById(R.id.riepilogo_label));
        // The typed studies value and the day list both survive recreation.
        assertEquals(4, numeric(detail.get(), R.id.numeric_studi).getValue());
        assertEquals(1, rows(detail.get()).size());

        ActivityController<RapportiGiornoEdita> editor = Robolectric.buildActivity(RapportiGiornoEdita.class, new Intent(ctx, RapportiGiornoEdita.class)).setup();
        numeric(editor.get(), R.id.numeric_ore).setValue(3);
        editor.recreate();
        // The typed hours survive recreation of the editor.
        assertEquals(3, numeric(editor.get(), R.id.numeric_ore).getValue());
    }

    /**
     * This builds the worker with a random id, empty input and a same-thread executor, so doWork()
     * can be called directly.
     */
    private RapportiWorker worker() {
        return new RapportiWorker(ctx, new WorkerParameters(UUID.randomUUID(), androidx.work.Data.EMPTY, Collections.emptyList(),
                new WorkerParameters.RuntimeExtras(), 0, 0, Runnable::run, null, WorkerFactory.getDefaultWorkerFactory(), null, null));
    }

    /**
     * Setting this preference stops RapportiDettaglio from showing the reminder prompt.
     */
    private void neverAskReminder() {
        PreferenceManager.getDefaultSharedPreferences(ctx).edit().putBoolean(ctx.getString(R.string.report_reminder_never_ask_key), true).commit();
    }

    /**
     * This clears the caches, then returns the first child whose day equals today's day of month,
     * or null when there is none.
     */
    private static RapportoDetail todayEntry(int masterId) {
        Data.clearCaches();
        for (RapportoDetail d : Data.getRapportoMaster(masterId).getChildren().values())
            if (d.giorno == Calendar.getInstance().get(Calendar.DAY_OF_MONTH))
                return d;
        return null;
    }
}
