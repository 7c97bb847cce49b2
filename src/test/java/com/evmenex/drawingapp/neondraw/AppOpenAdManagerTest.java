/*
 * Checks, under Robolectric, when the app-open ad appears after the app returns from the
 * background. Ads are counted by the log lines AppOpenAdManager writes under its own tag. Each
 * test starts MainActivity fresh and drains the main looper. awayAndBack then pauses and stops the
 * activity, advances the looper clock and restarts it, so the cooldown runs on Robolectric's clock
 * rather than real waiting. The static isAnotherAdShowing flag is shared by every test, so it is
 * cleared before and after each one.
 */
package com.evmenex.drawingapp.neondraw;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.evmenex.drawingapp.neondraw.activity.MainActivity;
import com.evmenex.drawingapp.neondraw.ads.AppOpenAdManager;
import com.evmenex.drawingapp.neondraw.utils.PreferenceUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AppOpenAdManagerTest {

    /**
     * The log messages are matched whole with equals, so any change to their wording in
     * AppOpenAdManager must be copied here.
     */
    private static final String SHOWN = "App open ad dismissed.";
    private static final String COOLDOWN = "Less than 3 minutes since last ad, skipping.";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Kept between calls so that awayAndBack cycles the same activity through background and
     * foreground.
     */
    private ActivityController<MainActivity> home;

    @Before
    public void launch() {
        // Cleared before the activity is built, because a true left over from another test would
        // block every ad.
        AppOpenAdManager.isAnotherAdShowing = false;
        home = Robolectric.buildActivity(MainActivity.class).setup();
        // MyApplication asks for consent with this first activity, so its ad arrives only now.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void reset() {
        AppOpenAdManager.isAnotherAdShowing = false;
    }

    /** Sends the app to the background for the given time and back; returns the ads shown so far. */
    private long awayAndBack(long millis) {
        home.pause().stop();
        // idleFor moves the looper clock forward by the given time and runs anything that falls
        // due on the way; this is the time away that the cooldown measures.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        home.restart().resume();
        shadowOf(Looper.getMainLooper()).idle(); // the next ad is preloaded
        return count(SHOWN);
    }

    private static long count(String message) {
        // Counts every entry logged under the tag during this test, so results add up across calls
        // rather than resetting.
        return ShadowLog.getLogsForTag("AppOpenAdManager").stream()
                .filter(l -> l.msg.equals(message)).count();
    }

    @Test
    public void returnFromBackgroundShowsAdAtMostOncePerThreeMinutes() {
        assertEquals(0, count(SHOWN)); // the launch, before the ad has loaded
        assertEquals(1, awayAndBack(170_000)); // no ad since boot yet
        // Worked case: the first return after 170 s shows one ad. This return 10 s later falls
        // inside three minutes and logs COOLDOWN instead. The next 170 s makes 180 s since that
        // ad, so a second ad shows.
        assertEquals(1, awayAndBack(10_000));
        assertEquals(1, count(COOLDOWN));
        assertEquals(2, awayAndBack(170_000));
    }

    @Test
    public void noAdForSubscriberWhileAnotherAdShowsOrOnRotation() {
        PreferenceUtils.setSubscribed(app, true);
        assertEquals(0, awayAndBack(0));
        assertEquals(0, count(COOLDOWN)); // the subscriber check comes first

        PreferenceUtils.setSubscribed(app, false);
        // With the flag raised, even a full 180 s away must give no ad, only the skip message.
        AppOpenAdManager.isAnotherAdShowing = true;
        assertEquals(0, awayAndBack(180_000));
        assertEquals(1, count("Another ad is showing. App open ad will NOT be shown."));

        AppOpenAdManager.isAnotherAdShowing = false;
        // Recreating the activity is a configuration change, not a return from the background, so
        // it must show no ad; the next real return, with no time away, then shows this test's
        // first ad.
        home.recreate();
        assertEquals(0, count(SHOWN));
        assertEquals(1, awayAndBack(0));
    }
}
