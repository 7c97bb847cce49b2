/*
 * Covers the home screen and the app-wide parts it depends on. These are the launcher entry, the
 * consent and ads start-up, the notification permission request and the two home buttons. Also
 * covered are the push service that posts notifications, listing of asset folders, time-limited
 * preference flags, and how the application tracks the current activity. Results are read from
 * Robolectric shadows: logs, started activities, requested permissions and posted notifications.
 */
package com.evmenex.drawingapp.neondraw;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;

import com.evmenex.drawingapp.neondraw.activity.DrawingAreaActivity;
import com.evmenex.drawingapp.neondraw.activity.MainActivity;
import com.evmenex.drawingapp.neondraw.activity.MyAlbumActivity;
import com.evmenex.drawingapp.neondraw.services.MyFBMService;
import com.evmenex.drawingapp.neondraw.utils.MyApplication;
import com.evmenex.drawingapp.neondraw.utils.PreferenceUtils;
import com.evmenex.drawingapp.neondraw.utils.Util;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Cast to MyApplication to reach its consent and current-activity methods.
     */
    private final MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();

    @Test
    public void launcherOpensDrawingAndAlbumAfterConsentAndAsksForNotifications() {
        // Resolves the launch activity from the package manager, so the test proves MainActivity
        // is the entry point.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        MainActivity home = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
        assertEquals(MainActivity.class.getName(), launcher.getComponent().getClassName());

        // The consent flow that MyApplication starts with the first activity ran: no form, ads may
        // be requested and started.
        assertFalse(app.isConsentRequired());
        assertTrue(app.canRequestAds());
        assertTrue(ShadowLog.getLogsForTag("Ads").stream()
                .anyMatch(l -> l.msg.equals("Mobile Ads SDK Initialized")));

        ShadowActivity shadow = shadowOf(home);
        // The last permission request holds exactly POST_NOTIFICATIONS and nothing else.
        assertArrayEquals(new String[]{Manifest.permission.POST_NOTIFICATIONS},
                shadow.getLastRequestedPermission().requestedPermissions);
        // getNextStartedActivity removes the intent it returns, so each click is checked against
        // its own start.
        home.findViewById(R.id.btn_portrait).performClick();
        assertEquals(DrawingAreaActivity.class.getName(),
                shadow.getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.btn_album).performClick();
        assertEquals(MyAlbumActivity.class.getName(),
                shadow.getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pushMessageWithNotificationIsShownOthersAreNot() {
        MyFBMService service = Robolectric.buildService(MyFBMService.class).create().get();
        NotificationManager manager = service.getSystemService(NotificationManager.class);

        // A message carrying only data must post nothing.
        service.onMessageReceived(new RemoteMessage.Builder("to@x").addData("k", "v").build());
        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());

        Bundle bundle = new Bundle();
        // RemoteMessage reads a notification payload from bundle keys with the gcm.n. prefix, so
        // the title and body below become the notification.
        bundle.putString("gcm.n.e", "1");
        bundle.putString("gcm.n.title", "New brushes");
        bundle.putString("gcm.n.body", "Try the rainbow glow");
        service.onMessageReceived(new RemoteMessage(bundle));

        List<Notification> all = shadowOf(manager).getAllNotifications();
        assertEquals(1, all.size());
        Notification n = all.get(0);
        assertEquals("New brushes", n.extras.getCharSequence(NotificationCompat.EXTRA_TITLE).toString());
        assertEquals("Try the rainbow glow", n.extras.getCharSequence(NotificationCompat.EXTRA_TEXT).toString());
        // The notification must use the service's channel, that channel must exist, and tapping
        // the notification must open MainActivity.
        assertEquals(MyFBMService.CHANNEL_ID, n.getChannelId());
        assertNotNull(manager.getNotificationChannel(MyFBMService.CHANNEL_ID));
        assertEquals(MainActivity.class.getName(),
                shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void assetsAreListedAndTimedFlagsExpire() {
        String[] stickers = Util.getAssetFolders(app, "stickers");
        // Sorted so that the comparison does not depend on the order of the listing.
        Arrays.sort(stickers);
        assertArrayEquals(new String[]{"circle.png", "star.png", "triangle.png"}, stickers);
        assertEquals(2, Util.getAssetFolders(app, "tracing_images").length);

        // Fresh preferences: a new user who is not subscribed, with no free time and no unlocks.
        assertTrue(PreferenceUtils.isNewUser(app));
        assertFalse(PreferenceUtils.isSubscribed(app));
        assertFalse(PreferenceUtils.hasFreeTime(app));
        assertFalse(PreferenceUtils.isToolUnlocked(app, "Glow"));
        long now = System.currentTimeMillis();
        // Both flags store an expiry time in milliseconds: a minute ahead reads as active and one
        // millisecond past reads as expired. An unlock for one tool does not unlock another.
        PreferenceUtils.setFreeTime(app, now + 60_000);
        PreferenceUtils.setToolUnlockedFor(app, "Glow", now + 60_000);
        assertTrue(PreferenceUtils.hasFreeTime(app));
        assertTrue(PreferenceUtils.isToolUnlocked(app, "Glow"));
        assertFalse(PreferenceUtils.isToolUnlocked(app, "Color Wheel"));
        PreferenceUtils.setFreeTime(app, now - 1);
        PreferenceUtils.setToolUnlockedFor(app, "Glow", now - 1);
        assertFalse(PreferenceUtils.hasFreeTime(app));
        assertFalse(PreferenceUtils.isToolUnlocked(app, "Glow"));
    }

    @Test
    public void currentActivityFollowsResumedAndClearsOnItsDestroy() {
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        // The current activity follows the last one resumed and is kept through pause and stop.
        // Destroying an earlier activity leaves it alone, and only the destroy of that same
        // activity clears it to null.
        assertSame(first.get(), app.getCurrentActivity());
        first.pause();
        ActivityController<MainActivity> second = Robolectric.buildActivity(MainActivity.class).setup();
        first.stop().destroy();
        assertSame(second.get(), app.getCurrentActivity());
        second.pause().stop();
        assertSame(second.get(), app.getCurrentActivity());
        second.destroy();
        assertNull(app.getCurrentActivity());
    }
}
