/*
 * Runs a foreground service that gets one accurate location fix and writes it into every queued
 * Localizzabile. Callers queue objects through startTracking, which starts the service.
 * onStartCommand puts the service in the foreground and requests high-accuracy updates. The first
 * fix with accuracy under 50 metres is copied into all queued objects, stored for those with a
 * positive id, and announced with a broadcast limited to this app. The static queue and running
 * flag are shared between callers and the service instance. Updates end on delivery, on a
 * three-minute timeout, on missing permission, or when stopTracking empties the queue.
 */
package com.brinera.utils;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.location.Location;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import androidx.core.app.NotificationCompat;
import androidx.core.app.PendingIntentCompat;
import androidx.core.app.ServiceCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.Priority;
import com.brinera.gestoreservizio.Data;
import com.brinera.gestoreservizio.Main;
import com.brinera.gestoreservizio.R;
import com.brinera.models.Localizzabile;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LocationService extends Service
{
    private static final String ACTION_START_TRACKING = "com.brinera.utils.LocationService.START";
    private static final String ACTION_STOP_TRACKING = "com.brinera.utils.LocationService.STOP";
    private static final String CHANNEL_ID = "location_channel";
    private static final int FOREGROUND_NOTIFICATION_ID = 1002;
    /**
     * 180,000 ms is three minutes. When it elapses, timeoutTask stops the service without
     * delivering, and stopUpdates does not clear the queue.
     */
    private static final long LOCATION_TIMEOUT_MS = 180_000L;
    /**
     * A copy-on-write list lets callers add or remove entries while deliverLocation iterates over
     * a snapshot, so removing entries inside that loop does not throw.
     */
    private static final List<Localizzabile> pendingLocations = new CopyOnWriteArrayList<>();
    /**
     * Set in onCreate and cleared in onDestroy. It is volatile because stopTracking reads it from
     * callers' threads to decide whether a stop request is needed.
     */
    private static volatile boolean running = false;

    private FusedLocationProviderClient locationClient;
    private LocationCallback locationCallback;
    private Handler handler;
    /**
     * Prevents a second callback from being registered when onStartCommand runs again while
     * updates are already active.
     */
    private boolean requestingUpdates = false;

    private final Runnable timeoutTask = new Runnable()
    {
        @Override
        public void run()
        {
            stopUpdates();
        }
    };

    /**
     * The object is queued before the service starts because onStartCommand stops at once if the
     * queue is empty. An object already in the queue, by equals, is not added twice. If starting
     * the service throws, the error is printed and the object stays queued.
     */
    public static void startTracking(Context context, Localizzabile localizzabile)
    {
        if (context == null || localizzabile == null)
            return;

        if (!pendingLocations.contains(localizzabile))
            pendingLocations.add(localizzabile);

        Intent intent = new Intent(context, LocationService.class).setAction(ACTION_START_TRACKING);
        try
        {
            ContextCompat.startForegroundService(context, intent);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private void requestLocationUpdates()
    {
        // A repeated start while updates are active returns here, so the original timeout keeps
        // running and is not extended.
        if (requestingUpdates)
            return;

        if (!hasLocationPermission())
        {
            // Without fine or coarse permission the service stops, and queued objects keep
            // waiting.
            stopUpdates();
            return;
        }

        // Requests an update every 2 seconds and accepts them as often as every 1 second.
        LocationRequest request = new LocationRequest.Builder(Priority.PRIORITY_HIGH_ACCURACY, 2_000L)
                                    .setMinUpdateIntervalMillis(1_000L)
                                    .build();

        locationCallback = new LocationCallback()
        {
            @Override
            public void onLocationResult(LocationResult locationResult)
            {
                Location location = locationResult.getLastLocation();

                if (location == null)
                    return;

                // Accuracy is a radius in metres, so a fix of 50 m or worse is ignored and updates
                // continue until one qualifies or the timeout fires.
                if (location.getAccuracy() < 50)
                    deliverLocation(location);
            }
        };

        // Callbacks arrive on the main looper, the same thread as the handler, so deliverLocation
        // and timeoutTask never overlap.
        locationClient.requestLocationUpdates(request, locationCallback, Looper.getMainLooper());
        requestingUpdates = true;

        // Clearing before posting keeps at most one pending timeout.
        handler.removeCallbacks(timeoutTask);
        handler.postDelayed(timeoutTask, LOCATION_TIMEOUT_MS);
    }

    private boolean hasLocationPermission()
    {
        return    ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
               || ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    private void startForegroundNotification()
    {
        int serviceType = 0;

        // From Android 10 the foreground service declares the location type; on older versions 0
        // is passed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
            serviceType = ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION;

        ServiceCompat.startForeground(
            this,
            FOREGROUND_NOTIFICATION_ID,
            buildNotification(),
            serviceType
        );
    }


    private Notification buildNotification()
    {
        // Tapping the notification opens Main. The final false requests an immutable
        // PendingIntent.
        PendingIntent pendingIntent = PendingIntentCompat.getActivity(
            this,
            0,
            new Intent(this, Main.class),
            PendingIntent.FLAG_UPDATE_CURRENT,
            false
        );

        return new NotificationCompat.Builder(this, CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_my_location) 
            .setContentTitle(getString(R.string.location_notification_title))
            .setContentText(getString(R.string.location_notification_text))
            .setOngoing(true)
            .setPriority(NotificationCompat.PRIORITY_LOW)
            .setContentIntent(pendingIntent)
            .build();
    }

    private void createNotificationChannel()
    {
        // Notification channels exist only from Android 8. onCreate creates this one before
        // onStartCommand posts the notification on it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            NotificationManager manager =
                (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

            if (manager != null)
            {
                NotificationChannel channel = new NotificationChannel(
                    CHANNEL_ID,
                    getString(R.string.location_channel_name),
                    NotificationManager.IMPORTANCE_LOW
                );

                manager.createNotificationChannel(channel);
            }
        }
    }

    private void deliverLocation(Location location)
    {
        double lat = location.getLatitude();
        double lng = location.getLongitude();

        Context appCtx = getApplicationContext();
        Data.openDB(appCtx);

        for (Localizzabile localizzabile : pendingLocations)
        {
            localizzabile.setLatLng(lat, lng);

            // Only objects with a positive id are written to the database; the others get
            // coordinates in memory only.
            if (localizzabile.id > 0)
                localizzabile.syncDB();

            pendingLocations.remove(localizzabile);
        }
        pendingLocations.clear();

        // setPackage restricts delivery of the broadcast to this app's receivers.
        Intent broadcast = new Intent(Localizzabile.BROADCAST_GOT_LOCATION).setPackage(getPackageName());
        sendBroadcast(broadcast);

        // Each tracking session ends after one delivered fix.
        stopUpdates();
    }
    /**
     * Shared by the timeout, the permission check, delivery and start failures. The null checks
     * cover calls made before any callback was registered.
     */
    private void stopUpdates()
    {
        if (handler != null)
            handler.removeCallbacks(timeoutTask);

        if (locationClient != null && locationCallback != null)
            locationClient.removeLocationUpdates(locationCallback);

        requestingUpdates = false;

        // Removes the notification and ends the service; onDestroy then repeats the same cleanup.
        ServiceCompat.stopForeground(this, ServiceCompat.STOP_FOREGROUND_REMOVE);
        stopSelf();
    }

    /**
     * Removes one object from the queue. The service is stopped only if it is running and the
     * queue is now empty, so other pending requests keep it alive.
     */
    public static void stopTracking(Context context, Localizzabile localizzabile)
    {
        if (localizzabile != null)
            pendingLocations.remove(localizzabile);

        if (context != null && running)
        {
            if(pendingLocations.isEmpty())
            {
                try
                {
                    context.stopService(new Intent(context, LocationService.class));
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        // Binding is not supported; the service is used only through start requests.
        return null;
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        running = true;
        // requestLocationUpdates and stopUpdates depend on the handler and client created here.
        handler = new Handler(Looper.getMainLooper());
        locationClient = LocationServices.getFusedLocationProviderClient(this);
        createNotificationChannel();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        String action = (intent != null) ? intent.getAction() : null;

        try
        {
            // A service started with startForegroundService must call startForeground promptly. If
            // promotion fails, the service shuts down instead of running in the background.
            startForegroundNotification();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            stopUpdates();
            return START_NOT_STICKY;
        }

        // A stop action or an empty queue ends the service at once. START_NOT_STICKY means the
        // system does not recreate the service after killing it.
        if (ACTION_STOP_TRACKING.equals(action) || pendingLocations.isEmpty())
        {
            stopUpdates();
            return START_NOT_STICKY;
        }

        requestLocationUpdates();
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy()
    {
        // Repeats stopUpdates' cleanup for when the service is ended through stopService, so no
        // callback or timeout outlives it.
        if (handler != null)
            handler.removeCallbacks(timeoutTask);

        if (locationClient != null && locationCallback != null)
            locationClient.removeLocationUpdates(locationCallback);

        requestingUpdates = false;
        running = false;

        ServiceCompat.stopForeground(this, ServiceCompat.STOP_FOREGROUND_REMOVE);
        super.onDestroy();
    }
}
