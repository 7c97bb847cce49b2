/*
 * Checks the album screen, which lists saved drawings from the app's folder under DCIM, and the
 * viewer opened from it. Helpers write real small PNG files with set modification times, then open
 * the album through MainActivity's button using the exact Intent that button sends. The tests
 * cover ordering, skipping temp files, the empty placeholder, the native ad and its absence for
 * subscribers, and sharing from the viewer. A custom shadow makes media scans answer at once so
 * that sharing can go ahead.
 */
package com.evmenex.drawingapp.neondraw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evmenex.drawingapp.neondraw.activity.DrawingAreaActivity;
import com.evmenex.drawingapp.neondraw.activity.ImageViewerActivity;
import com.evmenex.drawingapp.neondraw.activity.MainActivity;
import com.evmenex.drawingapp.neondraw.activity.MyAlbumActivity;
import com.evmenex.drawingapp.neondraw.utils.PreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class MyAlbumActivityTest {

    private final Context app = RuntimeEnvironment.getApplication();

    private File albumDir() {
        // A folder named after the app inside the public DCIM directory; the album reads its
        // images from here.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
                app.getString(R.string.app_name));
    }

    private File save(String name, long modified) throws Exception {
        albumDir().mkdirs();
        File file = new File(albumDir(), name);
        // Writes an 8 by 6 PNG through the host JVM's ImageIO, since the file only needs to be a
        // decodable image on disk.
        ImageIO.write(new BufferedImage(8, 6, BufferedImage.TYPE_INT_RGB), "png", file);
        // The album sorts by this time, so setting it must succeed or the order check would test
        // nothing.
        assertTrue(file.setLastModified(modified));
        return file;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the album the way the home screen's album button does. */
    private MyAlbumActivity openAlbum() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Drops the intents MainActivity started during setup, so the next one read is the
        // album's.
        shadowOf(main).clearNextStartedActivities();
        main.findViewById(R.id.btn_album).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(MyAlbumActivity.class.getName(), intent.getComponent().getClassName());
        MyAlbumActivity album = Robolectric.buildActivity(MyAlbumActivity.class, intent).setup().get();
        idle();
        return album;
    }

    /** Taps the album image at position and returns the Intent it started. */
    private static Intent tap(MyAlbumActivity album, int position) {
        RecyclerView list = album.findViewById(R.id.albumList);
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.iv_image).performClick();
        // getNextStartedActivity removes the intent it returns, so each tap yields only its own
        // start.
        return shadowOf(album).getNextStartedActivity();
    }

    @Test
    public void albumListsImagesNewestFirstInTwoColumnsSkippingTempWithNativeAd() throws Exception {
        // Times are 1, 3 and 4 million ms. temp_1.png is the newest file, yet it must not be
        // listed, which leaves new then old.
        File old = save("old.png", 1_000_000L);
        File newest = save("new.png", 3_000_000L);
        save("temp_1.png", 4_000_000L);

        MyAlbumActivity album = openAlbum();
        RecyclerView list = album.findViewById(R.id.albumList);
        assertEquals(2, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
        // Two items, because the temp file is skipped.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(newest.getAbsolutePath(), tap(album, 0).getStringExtra("path"));
        assertEquals(old.getAbsolutePath(), tap(album, 1).getStringExtra("path"));
        assertEquals(View.GONE, album.findViewById(R.id.ll_nothing).getVisibility());

        View ad = album.findViewById(R.id.nativeAdView);
        // The native ad view is shown and filled with the test ad's headline.
        assertEquals(View.VISIBLE, ad.getVisibility());
        assertEquals("Test ad", ((TextView) ad.findViewById(R.id.ad_headline)).getText().toString());
    }

    @Test
    public void missingOrEmptyFolderShowsPlaceholderThatOpensDrawing() {
        // The folder is asserted absent first, so the missing case is tested before the empty one.
        assertFalse(albumDir().exists());
        MyAlbumActivity missing = openAlbum();
        assertEquals(View.VISIBLE, missing.findViewById(R.id.ll_nothing).getVisibility());

        assertTrue(albumDir().mkdirs());
        MyAlbumActivity empty = openAlbum();
        View nothing = empty.findViewById(R.id.ll_nothing);
        assertEquals(View.VISIBLE, nothing.getVisibility());
        // The placeholder opens the drawing screen and finishes the album.
        nothing.performClick();
        assertEquals(DrawingAreaActivity.class.getName(),
                shadowOf(empty).getNextStartedActivity().getComponent().getClassName());
        assertTrue(empty.isFinishing());
    }

    @Test
    public void subscriberGetsNoNativeAd() {
        PreferenceUtils.setSubscribed(app, true);
        MyAlbumActivity album = openAlbum();
        // A subscriber's album hides the native ad view.
        assertEquals(View.GONE, album.findViewById(R.id.nativeAdView).getVisibility());
    }

    @Test
    @Config(shadows = ScanAtOnce.class)
    public void viewerShowsTappedImageSharesAfterScanAndGoesBack() throws Exception {
        File image = save("drawing.png", 1_000L);
        Intent intent = tap(openAlbum(), 0);
        assertEquals(ImageViewerActivity.class.getName(), intent.getComponent().getClassName());
        // The album marks the intent it sends to the viewer as a creation.
        assertTrue(intent.getBooleanExtra("isCreation", false));
        ImageViewerActivity viewer = Robolectric.buildActivity(ImageViewerActivity.class, intent).setup().get();

        ImageView mainIV = viewer.findViewById(R.id.mainIV);
        // The image arrives asynchronously, so the loop drains, sleeps 50 ms and drains again, up
        // to about five seconds, until a drawable is set.
        for (int i = 0; i < 100 && mainIV.getDrawable() == null; i++) {
            idle();
            Thread.sleep(50);
            idle();
        }
        assertNotNull(mainIV.getDrawable());

        viewer.findViewById(R.id.btn_share).performClick();
        // Share starts a chooser that wraps ACTION_SEND, whose stream is the file URI of the
        // tapped image.
        Intent chooser = shadowOf(viewer).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(Uri.fromFile(image), send.getParcelableExtra(Intent.EXTRA_STREAM));

        viewer.findViewById(R.id.iv_back).performClick();
        assertTrue(viewer.isFinishing());
    }

    /** Robolectric's scanner never calls back; this one answers at once, as a finished scan does. */
    @Implements(MediaScannerConnection.class)
    public static class ScanAtOnce {
        @Implementation
        protected static void scanFile(Context context, String[] paths, String[] mimeTypes,
                MediaScannerConnection.OnScanCompletedListener callback) {
            // Answers for the first path only, with a file URI built from that path.
            callback.onScanCompleted(paths[0], Uri.fromFile(new File(paths[0])));
        }
    }
}
