/*
 * Schedules a daily WorkManager job that, at a time read from preferences, looks for last month's
 * report and posts a high-priority notification when that report's month is not yet marked as
 * sent. The static scheduleDailyCheck, resetSentFlag and cancelDailyCheck all manage one unique
 * periodic work entry named "rapporto_daily_check", so scheduling again replaces the existing
 * entry and cancelling removes it. Each run goes from doWork to findLastMonthReport and then to
 * showReportNotification, whose tap opens RapportiDialog on that report.
 */
package com.brinera.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.PendingIntentCompat;
import androidx.preference.PreferenceManager;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.brinera.gestoreservizio.Data;
import com.brinera.gestoreservizio.R;
import com.brinera.gestoreservizio.RapportiDialog;
import com.brinera.models.RapportoMaster;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

public class RapportiWorker extends Worker {

    public RapportiWorker(Context context, WorkerParameters params) {
        super(context, params);
    }

    /**
     * Pianifica il controllo giornaliero all'ora configurata
     */
    public static void scheduleDailyCheck(final Context context) {

        final Calendar now = Calendar.getInstance();
        final String reminderTime = getReminderTime(context);
        final Calendar target = Utils.parseTimeToCalendar(reminderTime);

        // Se è già passata oggi, schedula domani
        if (now.after(target)) {
            target.add(Calendar.DAY_OF_YEAR, 1);
        }

        // Example: at 21:00 with reminder "20:00", target moves to tomorrow 20:00 and the delay is
        // about 23 hours; with reminder "22:00" it is about one hour. target gets its milliseconds
        // from its own getInstance call, so they can differ slightly from now's.
        final long initialDelay = target.getTimeInMillis() - now.getTimeInMillis();

        final PeriodicWorkRequest dailyWork = new PeriodicWorkRequest.Builder(RapportiWorker.class,1,TimeUnit.DAYS)
                .setInitialDelay(initialDelay, TimeUnit.MILLISECONDS)
                .build();

        // CANCEL_AND_REENQUEUE drops any entry already enqueued under this name, so each call
        // re-times the first run to the current preference; cancelDailyCheck must use the same
        // name.
        WorkManager.getInstance(context)
                .enqueueUniquePeriodicWork("rapporto_daily_check",
                        ExistingPeriodicWorkPolicy.CANCEL_AND_REENQUEUE,
                                dailyWork);
    }

    /**
     * Imposta la preferenza a true e pianifica il controllo giornaliero
     */
    public static void resetSentFlag(final Context context) {
        // commit writes the value synchronously on the calling thread before the schedule is
        // rebuilt.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(context.getString(R.string.pref_reportSent),true).commit();
        
        scheduleDailyCheck(context);
    }

    /**
     * Cerca il rapporto del mese precedente
     */
    private RapportoMaster findLastMonthReport() {

        // Today minus one month; Calendar clamps the day, so from 31 March this gives the last day
        // of February, still inside February. The database is opened before Data.getRapportiMaster
        // is read, and the first match in the map's iteration order is returned, or null when none
        // matches.
        final Calendar lastMonth = Calendar.getInstance();
        lastMonth.add(Calendar.MONTH, -1);

        Data.openDB(getApplicationContext());

        // Cerca nel mese precedente
        for (final RapportoMaster r : Data.getRapportiMaster().values()) {

            if (r.isOfMonth(lastMonth)) {

                return r;
            }
        }

        return null;
    }

    /**
     * Cancella il Worker giornaliero di controllo rapporti mensili
     */
    public static void cancelDailyCheck(Context context) {
        WorkManager.getInstance(context).cancelUniqueWork("rapporto_daily_check");
    }

    /**
     * Creating a channel whose id already exists does not duplicate it, so this runs on every
     * notification.
     */
    private void showReportNotification(final RapportoMaster rapporto) {

        final Context context = getApplicationContext();
        final NotificationManager manager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            final NotificationChannel channel = new NotificationChannel(
                    "rapporto_channel",
                    context.getString(R.string.notification_rapporto_channel),
                    NotificationManager.IMPORTANCE_HIGH
            );
            channel.setDescription(context.getString(R.string.notification_rapporto_fuzzy));
            manager.createNotificationChannel(channel);
        }

        final Intent openApp = new Intent(context, RapportiDialog.class);
        openApp.putExtra(RapportiDialog.Params.extraId,rapporto.id);
        // FLAG_CANCEL_CURRENT with request code 0 replaces any earlier pending intent for this
        // activity, so a tap carries the id of the latest report; the last argument makes the
        // intent immutable.
        final PendingIntent contentIntent = PendingIntentCompat.getActivity(context, 0, openApp, PendingIntent.FLAG_CANCEL_CURRENT, false);

        final NotificationCompat.Builder notif = new NotificationCompat.Builder(context, "rapporto_channel")
                .setSmallIcon(R.drawable.ic_event_note_white_24dp)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher))
                .setContentTitle(context.getString(R.string.notification_rapporto_striked))
                .setContentText(context.getString(R.string.notification_rapporto_message))
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setAutoCancel(true)
                .setContentIntent(contentIntent);

        // The fixed id 1001 makes a new notification replace the previous one instead of stacking.
        manager.notify(1001, notif.build());
    }

    /**
     * Returns success whether or not a notification was posted, so WorkManager keeps the periodic
     * schedule and does not retry.
     */
    @Override
    public Result doWork() {

        final RapportoMaster rapporto = findLastMonthReport();

        if ((rapporto != null) && (!rapporto.meseGiaInviato(getApplicationContext()))) {
            showReportNotification(rapporto);
        }
        return Result.success();
    }

    /**
     * The value must be in the "hours:minutes" form that Utils.parseTimeToCalendar splits on ':';
     * the resource default applies when nothing is stored.
     */
    public static String getReminderTime(final Context context) {


        return PreferenceManager.getDefaultSharedPreferences(context)
                .getString(context.getString(R.string.profile_reportReminderTime),
                        context.getString(R.string.default_reportReminderTime));
    }
}
