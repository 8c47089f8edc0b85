/*
 * Foreground Android service that clients bind to through an empty binder. On creation it gets its
 * bus and storage injected, builds an ongoing notification that reopens MainActivity in a fresh
 * task, and enters the foreground with it. When the debug-log setting is on, start and stop are
 * each posted to the event bus as a Failure event.
 */
package ua.cv.westward.nt2.controller;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import ua.cv.westward.nt2.NT2Application;
import ua.cv.westward.nt2.R;
import ua.cv.westward.nt2.result.Failure;
import ua.cv.westward.nt2.storage.Setting;
import ua.cv.westward.nt2.storage.Storage;
import ua.cv.westward.nt2.view.main.MainActivity;

/**
 * Generates persistent notification, thereby keeping the app in a foreground state;
 * does nothing else.
 */
public class LocalService extends Service {
    com.squareup.otto.Bus eventBus;
    Storage storage;

    private final IBinder binder = new LocalBinder();

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        ((NT2Application)getApplication()).component.injectLocalService(this);
        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // Notification channels exist only from Android O, and NotificationCompat ignores the
        // channel id on older releases, so there the id stays empty and no channel is created.
        String channelId = "";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            channelId = "nt2_service";
            String channelName = "Verification service";
            NotificationChannel chan = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_NONE);
            chan.setLightColor(Color.BLUE);
            chan.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(chan);
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, channelId)
                .setSmallIcon(R.drawable.ic_notification)
                .setTicker("Host verification service")
                .setWhen(System.currentTimeMillis())
                .setContentTitle(getString(R.string.app_name))
                .setContentText("Host verification service");
        builder.setContentIntent(pendingIntent);
        // An ongoing notification cannot be swiped away by the user.
        builder.setOngoing(true);
        // Id 10 ties the notification to this foreground service, and onDestroy takes it down
        // again.
        startForeground(10, builder.build());
        if (storage.getBoolean(Setting.DEBUG_LOG)) {
            eventBus.post(new Failure("Service is started", 65));
        }
    }

    @Override
    public void onDestroy() {
        // Passing true removes the notification as well as the foreground status.
        stopForeground(true);
        if (storage.getBoolean(Setting.DEBUG_LOG)) {
            eventBus.post(new Failure("Service is stopped", 65));
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed; the intent is
        // not redelivered, so it may then be null.
        return START_STICKY;
    }

    /**
     * Has no members, so a bound client can learn only that the bind succeeded.
     */
    public final class LocalBinder extends Binder {
    }
}
