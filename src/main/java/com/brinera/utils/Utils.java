/*
 * Gathers static helpers used across the app: contact photo and lookup-key access, text for minute
 * counts, dates and times, tolerant integer preference reads, permission and notification-channel
 * checks, distance and area on map coordinates, and animations for floating action buttons. Date
 * helpers share formatDateStyled, which drops the year for dates in the current year, and
 * parseTimeToCalendar, which also feeds RapportiWorker's scheduling. The geometry helpers all rest
 * on earthRadiusKm, so changing it rescales every distance and area.
 */
package com.brinera.utils;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Vibrator;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.activity.result.ActivityResultCaller;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.preference.PreferenceManager;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.brinera.gestoreservizio.R;
import com.brinera.gestoreservizio.Speech;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Declared abstract with only static members, so it is not instantiated directly.
 */
public abstract class Utils {

    /**
     * Space-separated dd/MM/yyyy dates searched as plain text by isHoliday; any added date must
     * use the same two-digit day and month form.
     */
    public static String holidayDates = "17/04/2030 29/03/2029 10/03/2028 22/03/2027 02/04/2026 12/04/2025 24/03/2024 04/04/2023 15/04/2022 27/03/2021 07/04/2020 19/04/2019 31/03/2018 11/04/2017 23/03/2016 03/04/2015 14/04/2014 26/03/2013 05/04/2012 30/03/2010 09/04/2009 22/03/2008 02/04/2007 12/04/2006 24/03/2005 04/04/2004 16/04/2003 28/03/2002 08/04/2001 19/04/2000 01/04/1999 11/04/1998 23/03/1997 02/04/1996 14/04/1995 26/03/1994 06/04/1993 17/04/1992 30/03/1991 10/03/1990";
    /**
     * Mean Earth radius in kilometres, used by greatCircleDistance, latitudeToKm and
     * longitudeToKm.
     */
    public static int earthRadiusKm = 6371;

    /**
     * Builds a drawable from the contact's photo, or from ic_usr_transparent when the URI is null,
     * the contact has no photo stream, decoding returns null or reading fails. The fallback runs
     * in finally, so each of these paths reaches BitmapUtils.toRoundedDrawable with a non-null
     * bitmap; the default drawable is drawn into a bitmap of its intrinsic size.
     */
    public static Drawable loadContactPhoto(Context cx, Uri contactUri) {
        Bitmap bitmap = null;
        try {
            if (contactUri != null) {
                InputStream inP = ContactsContract.Contacts.openContactPhotoInputStream(cx.getContentResolver(), contactUri);
                if (inP != null) {
                    bitmap = BitmapFactory.decodeStream(inP);
                    inP.close();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (bitmap == null) {
               Drawable defaultPhoto = cx.getResources().getDrawable(R.drawable.ic_usr_transparent);
                bitmap = Bitmap.createBitmap(defaultPhoto.getIntrinsicWidth(),
                        defaultPhoto.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                defaultPhoto.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                defaultPhoto.draw(canvas);
            }
        }
        return BitmapUtils.toRoundedDrawable(cx.getResources(), bitmap);
    }

    /**
     * Resolves a stored lookup key to the contact's current URI; a null or empty key gives null
     * without querying.
     */
    public static Uri lookupContactUri(Context cx, String lookupKey) {
        if (lookupKey != null && !lookupKey.isEmpty()) {
            Uri lookupUri = Uri.withAppendedPath(
                    ContactsContract.Contacts.CONTENT_LOOKUP_URI,
                    lookupKey);
            return ContactsContract.Contacts.lookupContact(cx.getContentResolver(), lookupUri);
        }
        return null;
    }

    /**
     * Returns "" for a null URI but null when the query yields no row or lacks the LOOKUP_KEY
     * column, so callers must handle both.
     */
    public static String getContactLookupKey(ContentResolver resolver, Uri contactUri) {
        if (contactUri == null) return "";
        Cursor cursor = resolver.query(contactUri, new String[]{ContactsContract.Contacts.LOOKUP_KEY}, null, null, null);
        String lookupKey = null;
        int columnIndex;
        if (cursor.moveToFirst() && (columnIndex = cursor.getColumnIndex(ContactsContract.Contacts.LOOKUP_KEY)) >= 0) {
            lookupKey = cursor.getString(columnIndex);
        }
        cursor.close();
        return lookupKey;
    }

    /**
     * Splits the magnitude into hours and remaining minutes, each worded by Speech.formatCount.
     * Example: -135 gives "-", then the wording for 2, then a space and the wording for 15; 0
     * gives an empty string.
     */
    public static String formatMinutesSpoken(Context context, int minutes) {
        String text = "";
        if (minutes < 0) {
            minutes = -minutes;
            text+="-";
        }
        int hours = minutes/60;
        if (hours>0) text+=Speech.formatCount(context,hours,5);
        minutes%=60;

        if (minutes>0) text+=" "+Speech.formatCount(context,minutes,12);
        return text;
    }

    /**
     * Same as formatMinutesWithUnits without trailingZero, so 0 minutes gives an empty string.
     */
    public static String formatMinutes(Context context, int minutes) {
        return formatMinutesWithUnits(context, minutes, false);
    }

    public static String formatMinutesWithUnits(Context context, int minutes, boolean trailingZero) {
        String text = "";
        // With trailingZero, zero is shown as 0 hours instead of the empty string the code below
        // would produce.
        if (trailingZero && minutes == 0) return "0" + context.getResources().getString(R.string.hours_short);
        if (minutes < 0) {
            minutes = -minutes;
            text += "-";                                           // segno SEMPRE in testa
        }
        // Example: -135 gives "-" + "2" + hours_short + "15" + minutes_short; 60 gives only the
        // hour part, since zero remaining minutes are left out.
        int hours = minutes / 60;
        if (hours > 0) text += hours + context.getResources().getString(R.string.hours_short);
        minutes %= 60;
        if (minutes > 0) text += minutes + context.getResources().getString(R.string.minutes_short);
        return text;
    }

    public static String formatDateDefault(final long millis) {
        return formatDateStyled(millis, DateFormat.DEFAULT);
    }

    /**
     * Must be called while the caller can still register, before it is started, as the Activity
     * Result API requires; per result the launcher runs the matching callback and skips it when
     * null.
     */
    public static ActivityResultLauncher registerPermissionLauncher(ActivityResultCaller caller, Context context, Runnable onGranted, Runnable onDenied, String channelId) {
        return caller.registerForActivityResult(
            new ActivityResultContracts.RequestPermission(),
            isGranted -> {
                if (isGranted && onGranted != null) onGranted.run();
                if (!isGranted && onDenied != null) onDenied.run();
            }
        );
    }

    /**
     * On denial the user sees the no-permission toast and is sent to the given channel's settings,
     * which does nothing below Android O.
     */
    public static ActivityResultLauncher registerNotificationPermissionLauncher(ActivityResultCaller caller, Context context, Runnable onGranted, String channelId) {
        return registerPermissionLauncher(caller, context, onGranted,
                () -> {
                    Toast.makeText(context,
                            context.getResources().getString(R.string.error_no_permission),
                            Toast.LENGTH_LONG).show();
                    openChannelSettings(context, channelId);
                }, channelId);
    }

    /**
     * Sums great-circle distances between consecutive points and adds the leg from the last point
     * back to the first, giving the perimeter of the closed shape. An empty list gives 0.
     */
    public static double polylineLengthKm(ArrayList<LatLng> waypoints) {
        double length = 0;
        for (int i = 0; i < waypoints.size(); i++) {
            int j = (i < waypoints.size() - 1 ? i + 1 : 0);
            length += greatCircleDistance(waypoints.get(i).latitude, waypoints.get(i).longitude, waypoints.get(j).latitude, waypoints.get(j).longitude);
        }
        return length;
    }

    /**
     * Reads an int preference stored either as an int or as a string. Example: a stored "15" makes
     * getInt throw ClassCastException and is then parsed to 15, while "abc" falls back to def.
     */
    public static int getIntPreferenceByResId(Context context, int pref_key, int def) {
        try {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt(context.getString(pref_key), def);
        } catch (ClassCastException e) {
            String name = PreferenceManager.getDefaultSharedPreferences(context).getString(context.getString(pref_key), "" + def);
            try {
                return Integer.parseInt(name);
            } catch (NumberFormatException nfe) {
                return def;
            }
        }
    }

    /**
     * Same fallback as getIntPreferenceByResId, but takes the key string directly.
     */
    public static int getIntPreference(Context context, String pref_key, int def) {
        try {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt(pref_key, def);
        } catch (ClassCastException e) {
            String name = PreferenceManager.getDefaultSharedPreferences(context).getString(pref_key, "" + def);
            try {
                return Integer.parseInt(name);
            } catch (NumberFormatException nfe) {
                return def;
            }
        }
    }

    /**
     * Changes persist only after the caller applies or commits the returned editor.
     */
    public static SharedPreferences.Editor getPreferencesEditor(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).edit();
    }

    /**
     * Short localized time in the device time zone, for example 14:05 or 2:05 PM depending on
     * locale.
     */
    public static String formatTime(final long millis) {
        final DateFormat timeFormat =
                DateFormat.getTimeInstance(DateFormat.SHORT,Locale.getDefault());
        timeFormat.setTimeZone(TimeZone.getDefault());
        return timeFormat.format(new Date(millis));
    }

    /**
     * Only activities matched with MATCH_DEFAULT_ONLY count, which are the ones an implicit
     * startActivity can reach.
     */
    public static boolean isIntentResolvable(Context context, Intent intent) {
        return !context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty();
    }

    public static boolean isActionResolvable(Context context, String action) {
        return isIntentResolvable(context, new Intent(action));
    }

    /**
     * Formats the date as dd/MM/yyyy in the default locale and tests for a substring, so the time
     * of day is ignored.
     */
    public static boolean isHoliday(Date date) {
        DateFormat f = new SimpleDateFormat("dd/MM/yyyy",Locale.getDefault());
        return Utils.holidayDates.contains(f.format(date));
    }

    /**
     * Reports offline only when there is no active network; an active network is counted as online
     * without checking whether it is connected.
     */
    public static boolean isOffline(Context cx) {
        ConnectivityManager connectivityManager = (ConnectivityManager) cx.getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        return (info == null);
    }

    /**
     * False when notifications are off for the whole app; on Android O and later also false when
     * the channel is blocked with IMPORTANCE_NONE, while a channel not yet created counts as
     * enabled. Older versions only have the app-wide switch.
     */
    public static boolean isNotificationChannelEnabled(Context context, String channelId) {
        if (!areNotificationsEnabled(context))
            return false;
        
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = context.getSystemService(NotificationManager.class);
            NotificationChannel channel = manager.getNotificationChannel(channelId);

            if (channel == null) return true; // canale non ancora creato
            return channel.getImportance() != NotificationManager.IMPORTANCE_NONE;
        }

        return true;
    }

    public static boolean areNotificationsEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    /**
     * Below Android 13 (TIRAMISU) posting notifications needs no runtime permission, so this
     * returns true there.
     */
    public static boolean hasNotificationPermission(final Context context) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU ||
                ContextCompat.checkSelfPermission(context, android.Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean hasFineLocationPermission(Context context) {
        return ContextCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * True for LARGE and XLARGE layout sizes, since the masked value is compared with >=.
     */
    public static boolean isTablet(Context context) {
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * Degrees to km along a meridian: one degree is 2·π·6371/360 ≈ 111.19 km.
     */
    public static double latitudeToKm(double y) { // circonferenza meridiano terrestre
        return y * 2 * earthRadiusKm * Math.PI / 360.0;
    }

    /**
     * Degrees to km along the parallel at latitude y, scaled by cos(y): at 60° one degree is about
     * 55.6 km, at the equator about 111.19 km.
     */
    public static double longitudeToKm(double x, double y) { // circonferenza parallelo terrestre
        return x * 2 * earthRadiusKm * Math.PI * Math.cos(Math.toRadians(y)) / 360.0;
    }

    /**
     * Opens the system settings for one channel; below Android O there are no channels and nothing
     * happens.
     */
    public static void openChannelSettings(final Context context, String channelId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            final Intent channelSettings = new Intent(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS);
            channelSettings.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
            channelSettings.putExtra(Settings.EXTRA_CHANNEL_ID, channelId);

            context.startActivity(channelSettings);
        }
    }

    public static void showKeyboard(final View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Only checks that some app handles a plain ACTION_VIEW, not one for images. The file goes out
     * through MyFileProvider.getSafeUri with read permission granted, and NEW_TASK lets a
     * non-activity context start it.
     */
    public static void openImage(Context context, File image) {
        if (isActionResolvable(context, Intent.ACTION_VIEW)) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(MyFileProvider.getSafeUri(context, image), "image/*");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_LAUNCH_ADJACENT);
            context.startActivity(intent);
        }
    }

    public static void requestLocationPermission(Activity activity, int permissionRequestCode) {
        ActivityCompat.requestPermissions(activity,
                new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, permissionRequestCode);
    }

    /**
     * Expects "hours:minutes" such as "07:30" and returns today at 07:30:00, with milliseconds
     * left at the current value. Input without a colon or with non-numeric parts throws, and
     * out-of-range values roll over, as a lenient Calendar allows.
     */
    public static Calendar parseTimeToCalendar(String time) {
        String[] parts = time.split(":");
        int hour = Integer.parseInt(parts[0]);
        int minute = Integer.parseInt(parts[1]);

        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, hour);
        cal.set(Calendar.MINUTE, minute);
        cal.set(Calendar.SECOND,0);
        return cal;
    }

    /**
     * Rewrites an "hours:minutes" string in the locale's short time style, for example "19:05"
     * becomes "7:05 PM" in a 12-hour locale.
     */
    public static String formatTimeString(String timeString) {
        Calendar cal = parseTimeToCalendar(timeString);
        final java.text.DateFormat timeFormat =
                SimpleDateFormat.getTimeInstance(DateFormat.SHORT, java.util.Locale.getDefault());
        return timeFormat.format(cal.getTime());
    }

    /**
     * The duration in milliseconds comes from the vibration_length integer resource.
     */
    public static void vibrate(Context cx) {
        Vibrator v = (Vibrator) cx.getSystemService(Context.VIBRATOR_SERVICE);
        //noinspection deprecation
        v.vibrate(cx.getResources().getInteger(R.integer.vibration_length));
    }

    public static void hideKeyboard(Activity context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
        // Check if a view has focus:
        View currFocus = context.getCurrentFocus();
        // Without a focused view there is no window token, so nothing is hidden.
        if (currFocus != null) {
            imm.hideSoftInputFromWindow(currFocus.getWindowToken(), 0);
        }
    }

    /**
     * Perceived brightness with weights 299/587/114 per thousand, in 0–255: white gives
     * 255·1000/1000 = 255, pure red 255·299/1000 = 76.
     */
    public static int colorBrightness(final int color) {
        return (Color.red(color) * 299 + Color.green(color) * 587 + Color.blue(color) * 114) / 1000;
    }

    /**
     * Counts calendar days from d1 to d2, negative when d2 is earlier. Both dates move to noon; a
     * first guess from the millisecond difference is then corrected one day at a time until the
     * clone lands exactly on d2's noon, which absorbs 23- or 25-hour days across daylight-saving
     * changes. Example: 1 March 18:00 to 3 March 08:00 gives 2.
     */
    public static int daysBetween(final Date d1, final Date d2) {
        final Calendar calendar1 = noonCalendarOf(d1);
        final long d2timeMillis = noonCalendarOf(d2).getTimeInMillis();
        final long d1timeMillis = calendar1.getTimeInMillis();

        int days = (int) ((d2timeMillis - d1timeMillis) / (1000*60*60*24));

        try {
            final Calendar calendar2 = (Calendar) calendar1.clone();
            calendar2.add(Calendar.DAY_OF_YEAR, days);

            if (calendar2.getTimeInMillis() == d2timeMillis) return days; // identical days
            final int step = calendar2.getTimeInMillis() < d2timeMillis ? 1 : -1;

            do {
                calendar2.add(Calendar.DAY_OF_MONTH, step);
                days += step;
            } while (calendar2.getTimeInMillis() != d2timeMillis);
        } catch (IllegalArgumentException iae) {
            // Any IllegalArgumentException from the Calendar arithmetic yields 0.
            return 0;
        }
        return days;
    }

    /**
     * Noon keeps the instant far from midnight, so a daylight-saving shift cannot move it into
     * another day.
     */
    private static Calendar noonCalendarOf(final Date d1) {
        Calendar date = Calendar.getInstance();
        date.setTime(d1);
        date.set(Calendar.HOUR_OF_DAY,12);
        date.set(Calendar.MINUTE,0);
        date.set(Calendar.SECOND,0);
        date.set(Calendar.MILLISECOND,0);
        return date;
    }

    /**
     * Month is 1-based. Example: month 2, year 2024 starts at 1 February, adds a month to 1 March,
     * steps back a day to 29 February and returns 29.
     */
    public static int daysInMonth(int month, int year) {
        final Calendar lastDay = new GregorianCalendar(year, month -1, 1);
        lastDay.add(Calendar.MONTH, 1);
        lastDay.add(Calendar.DAY_OF_MONTH, -1);
        return lastDay.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Deletes entries directly in the cache directory last modified more than 24 hours ago; delete
     * results are ignored and files inside subfolders are not visited.
     */
    public static void clearOldCache(Context cx) {
        Calendar now = Calendar.getInstance();
        now.add(Calendar.HOUR,-24);
        long yesterday = now.getTimeInMillis();

        File folder = cx.getCacheDir();
        if (folder.isDirectory()) {
            File[] files = folder.listFiles();

            if (files != null) for (File f : files) {
                if (f.lastModified()<yesterday) {
                    f.delete();
                }
            }
        }
    }

    /**
     * Joins formatDateShort and formatTime with a space, so the date part uses the FULL style.
     */
    public static String formatDateTime(long millis) {
        return formatDateShort(millis) + " " + formatTime(millis);
    }

    public static URL buildUrl(final Context context, final String address) {
        try {
            // place_url is a format string that receives the address. A malformed result gives
            // null. A "place_url" setting, when present, replaces the built-in server.
            String placeUrl = PreferenceManager.getDefaultSharedPreferences(context).getString("place_url", context.getString(R.string.place_url));
            return new URL(String.format(placeUrl,address));
        } catch (MalformedURLException e) {
            return null;
        }
    }

    /**
     * Takes the localized pattern for the given style and, for dates in the current year, removes
     * the year field with its adjoining separators or quoted literals, then formats in the device
     * time zone. Example: a pattern "d MMM y" becomes "d MMM".
     */
    private static String formatDateStyled(final long millis, final int dateStyle) {

        final SimpleDateFormat dateFormat = (SimpleDateFormat) SimpleDateFormat.getDateInstance(dateStyle,Locale.getDefault());

        // nell'anno corrente l'anno viene tolto dal pattern
        final Calendar now = Calendar.getInstance();
        if (now.get(Calendar.YEAR) == calendarFromMillis(millis).get(Calendar.YEAR)) {
            dateFormat.applyPattern(dateFormat.toPattern().replaceAll("((\\p{Zs}'de'\\p{Zs})?|[^\\p{Alpha}']*)y+((\\p{Zs}'\u0433'.)?|[^\\p{Alpha}']*)",""));
        }

        dateFormat.setTimeZone(TimeZone.getDefault());

        return dateFormat.format(new Date(millis));
    }

    /**
     * Uses the FULL date style, with the year dropped in the current year.
     */
    public static String formatDateShort(final long millis) {
        return formatDateStyled(millis, DateFormat.FULL);
    }

    /**
     * Calendar in the default time zone and locale, set to the given epoch milliseconds.
     */
    public static Calendar calendarFromMillis(final long millis) {
        final Calendar date = Calendar.getInstance();
        date.setTimeInMillis(millis);
        return date;
    }

    /**
     * The stored language preference, or the default locale's language code when it is empty or
     * missing.
     */
    public static String getLanguage(final Context context) {
        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        String language = preferences.getString(context.getString(R.string.pref_language), "");
        if (language.isEmpty()) language = Locale.getDefault().getLanguage();
        return language;
    }

    /**
     * Formats the calendar's instant through formatDateShort, so the default time zone applies,
     * not the calendar's own.
     */
    public static String formatCalendarDate(final Calendar cal) {
        return Utils.formatDateShort(cal.getTime().getTime());
    }

    // area con la formula di Gauss sulle coordinate convertite in km
    public static double polygonArea(ArrayList<LatLng> shape) {
        // Shoelace formula on km-converted coordinates with the last vertex paired to the first;
        // each longitude is scaled by its own point's latitude, a local flat approximation. The
        // absolute value makes the result independent of winding direction, and fewer than three
        // points give 0 because the paired terms cancel.
        double area = 0.0;
        for (int i = 0; i < shape.size(); i++) {
            int j = (i < shape.size() - 1 ? i + 1 : 0);
            area += latitudeToKm(shape.get(i).latitude) * longitudeToKm(shape.get(j).longitude, shape.get(j).latitude)
                    - longitudeToKm(shape.get(i).longitude, shape.get(i).latitude) * latitudeToKm(shape.get(j).latitude);
        }
        return Math.abs(area / 2);
    }

    // distanza in km tra due punti sulla sfera terrestre
    public static double greatCircleDistance(final double ax, final double ay, final double bx, final double by) {
        // Spherical law of cosines with a and b each given as latitude then longitude, as
        // polylineLengthKm passes them; the sum equals cos(latA)cos(latB)cos(lngA−lngB) +
        // sin(latA)sin(latB), and its acos times the radius is the arc in km. Example: (0,0) to
        // (0,90) gives acos(0)·6371 ≈ 10007.5 km.
        final double Ax = Math.toRadians(ax);
        final double Ay = Math.toRadians(ay);
        final double Bx = Math.toRadians(bx);
        final double By = Math.toRadians(by);

        return earthRadiusKm * Math.acos(Math.cos(Ax) * Math.cos(Ay) * Math.cos(Bx) * Math.cos(By) +
                                         Math.cos(Ax) * Math.sin(Ay) * Math.cos(Bx) * Math.sin(By) +
                                         Math.sin(Ax) * Math.sin(Bx));
    }

    /**
     * Uses the system display density and truncates: 10 dp at density 2.75 gives 27 px.
     */
    public static int dpToPx(int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * show runs before the scale is zeroed so the button is visible, then it grows from 0 to full
     * size over the medium animation time.
     */
    public static void showFabAnimated(FloatingActionButton btn) {
        btn.show();

        btn.setScaleX(0F);
        btn.setScaleY(0F);

        ViewCompat.animate(btn)
                .scaleX(1F)
                .scaleY(1F)
                .withLayer()
                .setDuration(btn.getContext().getResources().getInteger(android.R.integer.config_mediumAnimTime))
                .setInterpolator(new DecelerateInterpolator())
                .start();
    }

    /**
     * show is called first so a hidden button still plays the shrink; hide runs only when the
     * animation ends, leaving it at scale 0.
     */
    public static void hideFabAnimated(FloatingActionButton btn) {
        btn.show();

        ViewCompat.animate(btn)
                .scaleX(0F)
                .scaleY(0F)
                .withLayer()
                .setDuration(btn.getContext().getResources().getInteger(android.R.integer.config_mediumAnimTime))
                .setInterpolator(new DecelerateInterpolator())
                .withEndAction(() -> btn.hide())
                .start();
    }

    /**
     * Animates to the given rotation, then resets it to 0 when the animation ends, so the button
     * snaps back to its original angle.
     */
    public static void rotateFab(FloatingActionButton btn, float rotate) {
        ViewCompat.animate(btn)
                .rotation(rotate)
                .withLayer()
                .setDuration(btn.getContext().getResources().getInteger(android.R.integer.config_mediumAnimTime))
                .setInterpolator(new DecelerateInterpolator())
                .withEndAction(() -> btn.setRotation(0F))
                .start();
    }
}
