package com.renriren.masyarakat.service.OneSignal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OneSignal;
import com.renriren.masyarakat.activity.Notification.NotificationActivity;
import com.renriren.masyarakat.utils.database.DatabaseHelper;

/**
 * A push the user opens is stored (title, and the body with its "-split-" fields as the message)
 * and the notification list is shown.
 */
public class MyOneSignalNotificationOpenedHandler implements OneSignal.NotificationOpenedHandler {

    Activity activity;
    Context context;

    public MyOneSignalNotificationOpenedHandler(Activity activity, Context context) {
        this.activity = activity;
        this.context = context;
    }

    @Override
    public void notificationOpened(OSNotificationOpenResult result) {
        String title = result.notification.payload.title;
        String message = result.notification.payload.body;
        new DatabaseHelper(context).insertDataNotif(title, message);

        Intent intent = new Intent(context, NotificationActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
