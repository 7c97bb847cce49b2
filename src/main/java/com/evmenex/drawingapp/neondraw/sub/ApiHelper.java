/*
 * Static wrappers that each pass their arguments straight to one platform call: building a
 * NotificationChannel, looking up a system service from the messaging service, and requesting
 * runtime permissions from the main activity.
 */
package com.evmenex.drawingapp.neondraw.sub;

import android.app.NotificationChannel;

import com.evmenex.drawingapp.neondraw.activity.MainActivity;
import com.evmenex.drawingapp.neondraw.services.MyFBMService;

public final class ApiHelper {

    public static NotificationChannel createNotificationChannel(String id, CharSequence name, int importance) {
        return new NotificationChannel(id, name, importance);
    }

    public static Object getSystemService(MyFBMService context, Class<?> serviceClass) {
        return context.getSystemService(serviceClass);
    }

    public static void requestPermissions(MainActivity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }
}
