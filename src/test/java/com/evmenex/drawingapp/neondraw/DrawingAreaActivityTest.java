/*
 * Drives the drawing screen end to end under Robolectric. Each test reaches DrawingAreaActivity
 * through MainActivity's button, builds it from that Intent, drains the main looper and then works
 * on its PaintView. Helpers tap views and drain the looper, send fake strokes and pinches as
 * MotionEvents, read PaintView's private fields by name, and count interstitials through log
 * lines. Locked tools go through the unlock dialog and watchAd, and timed unlocks are run out by
 * advancing the looper clock. Results are read from shadows: dialogs, toasts, started intents and
 * content-resolver inserts.
 */
package com.evmenex.drawingapp.neondraw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evmenex.drawingapp.neondraw.activity.DrawingAreaActivity;
import com.evmenex.drawingapp.neondraw.activity.MainActivity;
import com.evmenex.drawingapp.neondraw.colors.HSVColors;
import com.evmenex.drawingapp.neondraw.utils.Image;
import com.evmenex.drawingapp.neondraw.utils.PreferenceUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.time.Duration;
import java.util.List;
import java.util.Stack;

/**
 * The drawing screen, reached from MainActivity's "Draw" button. The app's classes are instrumented
 * so that their System.currentTimeMillis() follows Robolectric's clock: the one-hour unlocks then
 * run out under idleFor.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.evmenex.drawingapp.neondraw")
public class DrawingAreaActivityTest {
    private ActivityController<DrawingAreaActivity> screen;
    private DrawingAreaActivity activity;
    /**
     * Looked up only after setup and idle, so the view is laid out and sized before tests read its
     * height or send touches to it.
     */
    private PaintView paint;

    @Before
    public void openFromMain() {
        // Going through MainActivity proves that its portrait button starts this screen, and it
        // hands the test the exact Intent that the button sends.
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btn_portrait).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(DrawingAreaActivity.class.getName(), intent.getComponent().getClassName());
        screen = Robolectric.buildActivity(DrawingAreaActivity.class, intent).setup();
        activity = screen.get();
        // Drains the work posted during setup, such as ad loads and layout callbacks, before any
        // test begins.
        idle();
        paint = activity.findViewById(R.id.paintView);
    }

    private static void idle() {
        // Runs every message already due on the main looper without moving the clock forward.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void tap(int id) {
        // The click runs synchronously; the drain that follows lets dialogs, ads and posted UI
        // updates appear before the next assertion.
        activity.findViewById(id).performClick();
        idle();
    }

    private void stroke(float x, float y) {
        // All three events share one downTime, so PaintView sees a single gesture: down, one move
        // by (40, 30), then up at the end point.
        long t = SystemClock.uptimeMillis();
        paint.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        paint.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x + 40, y + 30, 0));
        paint.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x + 40, y + 30, 0));
    }

    private Stack<Image> history() {
        // Reads PaintView's private undo stack by field name, so renaming mImages breaks this
        // helper.
        return ReflectionHelpers.getField(paint, "mImages");
    }

    private int shownInterstitials() {
        // Counts finished interstitials by their dismissal log under the InterstitialAd tag; the
        // count adds up over the whole test.
        return (int) ShadowLog.getLogsForTag("InterstitialAd").stream()
                .filter(l -> l.msg.equals("Ad dismissed.")).count();
    }

    private String latestDialogText() {
        // Reads the message of whichever dialog was shown last, so call it right after the tap
        // that opens the dialog.
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.message);
        return message.getText().toString();
    }

    /** Presses "Watch Ad" in the unlock / remove-ads dialog; the stand-in hands out the reward. */
    private void watchAd() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog must be showing before the press and gone once the reward is handled, so a
        // dialog that stays open fails here.
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.yes_button).performClick();
        idle();
        assertFalse(dialog.isShowing());
    }

    private void pickColour(int position) {
        RecyclerView colors = activity.findViewById(R.id.colorsRV);
        // The position is the adapter position in the palette, and its holder must already be
        // bound on screen, or findViewHolderForAdapterPosition returns null.
        colors.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.colorCard).performClick();
    }

    /** The main looper's waiting messages that the drawing screen posted, read from its dump. */
    private static long pendingOfScreen() {
        StringBuilder dump = new StringBuilder();
        // Looper.dump writes the queued messages as text lines. Only lines that mention
        // DrawingAreaActivity are counted, so the figure depends on the dump's wording.
        Looper.getMainLooper().dump(line -> dump.append(line).append('\n'), "");
        return dump.toString().lines().filter(l -> l.contains("DrawingAreaActivity")).count();
    }

    private int visibility(int id) {
        return activity.findViewById(id).getVisibility();
    }

    @Test
    public void job2_strokeIsCommittedAndPaletteAndBrushSizeApply() {
        // The size is taken before the stroke because setup may already have pushed entries onto
        // the stack.
        int before = history().size();
        long t = SystemClock.uptimeMillis();
        paint.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        // The pencil icon shows while a finger is down and is hidden again after ACTION_UP.
        assertEquals(View.VISIBLE, visibility(R.id.pencilIcon));
        paint.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 160, 150, 0));
        paint.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 160, 150, 0));
        assertEquals(View.GONE, visibility(R.id.pencilIcon));
        // One complete stroke pushes exactly one snapshot.
        assertEquals(before + 1, history().size());

        pickColour(5);
        // The palette value may carry no alpha, so the expected colour is forced opaque by OR-ing
        // in 0xFF000000.
        assertEquals(HSVColors.generateColors().get(5) | 0xFF000000, paint.getColor());

        SeekBar size = activity.findViewById(R.id.layout_more).findViewById(R.id.seekbar_pencil);
        // setProgress calls the listener at once, so the stroke width and the size label update
        // without idling.
        size.setProgress(72);
        assertEquals(72f, paint.mStrokeWidth, 0f);
        assertEquals("72", ((TextView) activity.findViewById(R.id.tv_size)).getText().toString());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // real pixels
    public void paintViewMadeInCodeDrawsInBlackUntilAColourIsPicked() {
        // This PaintView is built in code and never inflated or laid out; init gives it its bitmap
        // size directly.
        PaintView view = new PaintView(activity);
        view.init(100, 100);
        Canvas frame = new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
        // Drawing once before the stroke and once during it runs onDraw with no path and with a
        // path in progress.
        view.draw(frame);
        view.setStrokeWidth(10);
        long t = SystemClock.uptimeMillis();
        view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 50, 0));
        view.draw(frame);
        view.onTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 80, 50, 0));
        view.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 80, 50, 0));
        // The stroke is a 10 px horizontal line from x 20 to x 80 at y 50, so pixel (50, 50) lies
        // on it and shows the default colour.
        assertEquals(Color.BLACK, ReflectionHelpers.<Bitmap>getField(view, "mBitmap").getPixel(50, 50));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // Android's own BlurMaskFilter, which refuses radius 0
    public void job3_brushStyles() {
        tap(R.id.iv_electric_glow);
        assertEquals("electric_glow", paint.sType);
        // Electric glow is free, but choosing it shows one interstitial.
        assertEquals(1, shownInterstitials());
        // At size 0 electric goes without its blur rather than throwing.
        ((SeekBar) activity.findViewById(R.id.seekbar_pencil)).setProgress(0);
        tap(R.id.iv_normal);
        assertEquals("normal", paint.sType);

        // Glow and super glow are locked: the unlock offer and the crown, the style unchanged.
        tap(R.id.iv_glow);
        assertEquals(View.VISIBLE, visibility(R.id.crownGlow));
        assertTrue(latestDialogText().contains("unlock Glow"));
        tap(R.id.iv_super_glow);
        assertEquals(View.VISIBLE, visibility(R.id.crownSuperGlow));
        assertTrue(latestDialogText().contains("unlock Super Glow"));
        assertEquals("normal", paint.sType);

        // The height is taken before magic hides the colour row, to prove the canvas keeps its
        // size when the palette goes away.
        int height = paint.getHeight();
        tap(R.id.iv_magic);
        // Magic turns on rainbow mode and hides the palette; pencil turns rainbow mode off and
        // brings the palette back.
        assertTrue(paint.isRainbowOn);
        assertEquals(View.GONE, visibility(R.id.ll_colors));
        assertEquals(height, paint.getHeight());
        tap(R.id.iv_pencil);
        assertFalse(paint.isRainbowOn);
        assertEquals(View.VISIBLE, visibility(R.id.ll_colors));
    }

    @Test
    public void job4_mirrorIsLockedUntilAnAdIsWatched() {
        tap(R.id.iv_split);
        // A locked tool shows its crown and the unlock dialog, and mirror mode stays off.
        assertEquals(View.VISIBLE, visibility(R.id.crownMirror));
        assertTrue(latestDialogText().contains("unlock Mirror"));
        assertFalse(ReflectionHelpers.<Boolean>getField(paint, "mirrorDrawingMode"));
        watchAd();
        // Once the reward is in, the same button toggles mirror mode on, then off.
        tap(R.id.iv_split);
        assertTrue(ReflectionHelpers.<Boolean>getField(paint, "mirrorDrawingMode"));
        tap(R.id.iv_split);
        assertFalse(ReflectionHelpers.<Boolean>getField(paint, "mirrorDrawingMode"));
    }

    @Test
    public void job5_colourWheelShowsOnceUnlockedAndSetsTheColour() {
        pickColour(3); // red
        // The earlier pick gives the wheel a starting colour that the final check proves was
        // replaced.
        tap(R.id.iv_color_wheel);
        assertTrue(latestDialogText().contains("unlock Color Wheel"));
        watchAd();
        assertEquals(View.GONE, visibility(R.id.crownColorWheel));
        tap(R.id.iv_color_wheel);
        Dialog wheel = ShadowDialog.getLatestDialog();
        assertTrue(wheel.isShowing());
        View hue = wheel.findViewById(yuku.ambilwarna.R.id.ambilwarna_viewHue);
        long t = SystemClock.uptimeMillis();
        // Touches the hue strip at x 5, halfway down its measured height; the test expects that
        // touch to give opaque cyan, 0xFF00FFFF.
        hue.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, hue.getMeasuredHeight() / 2f, 0));
        hue.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 5, hue.getMeasuredHeight() / 2f, 0));
        ((android.app.AlertDialog) wheel).getButton(Dialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(0xFF00FFFF, paint.getColor());
    }

    @Test
    public void job6_undoRedoClearHistoryAndEveryFourthTapShowsAnAd() {
        // Starting size of the history, since setup may already have pushed entries.
        int start = history().size();
        stroke(50, 50);
        stroke(120, 200);
        assertEquals(start + 2, history().size());
        // A snapshot is a copy, never the live bitmap.
        assertNotSame(ReflectionHelpers.getField(paint, "mBitmap"), history().peek().bitmap);

        // Undo pops the top snapshot and redo pushes it back. After the undo, the new top is still
        // a copy and not the live bitmap.
        tap(R.id.iv_undo);
        assertEquals(start + 1, history().size());
        assertNotSame(ReflectionHelpers.getField(paint, "mBitmap"), history().peek().bitmap);
        tap(R.id.iv_redo);
        assertEquals(start + 2, history().size());
        tap(R.id.iv_undo);
        // Undo, redo and undo make three history taps with no interstitial yet; clear all is the
        // fourth tap and shows one.
        assertEquals(0, shownInterstitials());
        tap(R.id.iv_clearAll);
        // Clearing leaves one base entry and empties the redo stack.
        assertEquals(1, history().size());
        assertEquals(0, ReflectionHelpers.<Stack<Image>>getField(paint, "mUndoneImages").size());
        assertEquals(1, shownInterstitials());
        // The first entry stays, so a stroke after an undo at the start can be undone too.
        tap(R.id.iv_undo);
        // Undo at the base entry leaves that entry in place.
        assertEquals(1, history().size());
        stroke(60, 60);
        tap(R.id.iv_undo);
        // After a stroke and its undo, the history is back to the base entry.
        assertEquals(1, history().size());
        // A new stroke ends redo, so redo cannot push the undone stroke over it.
        stroke(70, 70);
        Image last = history().peek();
        // Four redo taps are history taps seven to ten. The top stays the same snapshot, and tap
        // eight brings the second interstitial.
        for (int i = 0; i < 4; i++) {
            tap(R.id.iv_redo);
        }
        assertSame(last, history().peek());
        assertEquals(2, shownInterstitials());
    }

    @Test
    public void job7_pinchZoomIsClampedToOneToFour() {
        // One pinch from 400 to 2000 scales to between 3 and 4. A second pinch would pass 4, so
        // the scale is held at 4. A closing pinch would go below 1, so the scale is held at 1.
        pinch(400, 2000);
        float once = ReflectionHelpers.<Float>getField(paint, "mScaleFactor");
        assertTrue(once > 3f && once < 4f);
        pinch(400, 2000);
        assertEquals(4f, ReflectionHelpers.<Float>getField(paint, "mScaleFactor"), 0f);
        pinch(2000, 400);
        assertEquals(1f, ReflectionHelpers.<Float>getField(paint, "mScaleFactor"), 0f);
    }

    /**
     * Two fingers spread or close around the view's centre. The detector starts only after the
     * first move past its minimum span and slop, so one 400 to 2000 pinch zooms by about 3.6.
     */
    private void pinch(float fromSpan, float toSpan) {
        long t = SystemClock.uptimeMillis();
        // Centre in view coordinates; the view must already be laid out, or its width and height
        // are zero.
        float cx = paint.getWidth() / 2f, cy = paint.getHeight() / 2f;
        MotionEvent.PointerProperties[] props = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        // Pointer ids are 0 and 1. The second finger sits at index 1, which the POINTER_DOWN and
        // POINTER_UP actions carry in the bits above ACTION_POINTER_INDEX_SHIFT.
        props[1].id = 1;
        MotionEvent.PointerCoords[] c = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        // The first finger goes down alone at the left end of the starting span.
        paint.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, cx - fromSpan / 2, cy, 0));
        for (int i = 0; i <= 10; i++) {
            // The span changes linearly over ten steps. For 400 to 2000 the span at step i is 400
            // + 160 i, so the half span is 200 at i 0 and 1000 at i 10.
            float half = (fromSpan + (toSpan - fromSpan) * i / 10) / 2;
            c[0].x = cx - half;
            c[0].y = cy;
            c[1].x = cx + half;
            c[1].y = cy;
            int action = i == 0 ? MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT)
                    : MotionEvent.ACTION_MOVE;
            // Each event comes 10 ms after the last, with two pointers, x and y precision 1, and
            // zero for meta state, buttons, device, edge flags, source and flags.
            paint.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * (i + 1), action, 2, props, c, 0, 0, 1, 1, 0, 0, 0, 0));
        }
        // The second finger lifts first, then the first finger ends the gesture at its last
        // position.
        paint.dispatchTouchEvent(MotionEvent.obtain(t, t + 200,
                MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, props, c, 0, 0, 1, 1, 0, 0, 0, 0));
        paint.dispatchTouchEvent(MotionEvent.obtain(t, t + 210, MotionEvent.ACTION_UP, c[0].x, cy, 0));
    }

    @Test
    public void job8_tracingImageFromAssetsAndGallery() throws Exception {
        ImageView image = activity.findViewById(R.id.image);
        int height = paint.getHeight();
        View colors = activity.findViewById(R.id.ll_colors);
        View panel = activity.findViewById(R.id.ll_images);
        tap(R.id.tv_import);
        assertEquals(View.VISIBLE, visibility(R.id.ll_images));
        assertEquals(View.VISIBLE, colors.getVisibility());
        // The images panel must open below the colour row, which stays visible, and must end
        // inside its parent without changing the canvas height.
        assertTrue(panel.getTop() >= colors.getBottom() && panel.getBottom() <= ((View) panel.getParent()).getHeight());
        assertEquals(height, paint.getHeight());
        RecyclerView images = activity.findViewById(R.id.imagesRV);
        // Choosing the first built-in image puts a bitmap into the tracing ImageView.
        images.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.frameIV).performClick();
        assertTrue(image.getDrawable() instanceof BitmapDrawable);
        Bitmap builtIn = ((BitmapDrawable) image.getDrawable()).getBitmap();

        SeekBar visibility = activity.findViewById(R.id.seekbar_img_visibility);
        // Progress is a percentage, so 20 gives alpha 0.2 and the label reads 20.
        visibility.setProgress(20);
        assertEquals(0.2f, image.getAlpha(), 0.001f);
        assertEquals("20", ((TextView) activity.findViewById(R.id.tv_img_visibility)).getText().toString());

        tap(R.id.iv_gallery);
        // The gallery button asks for any image through GET_CONTENT; the result is delivered by
        // hand below.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());
        Uri uri = Uri.parse("content://media/external/images/media/7");
        InputStream png = activity.getAssets().open("tracing_images/house.png");
        // The URI is registered with the bytes of a bundled asset, so the activity decodes a real
        // PNG when it opens that URI.
        shadowOf(activity.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.readAllBytes()));
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
        idle();
        // A different bitmap object proves that the picked image replaced the built-in one.
        assertNotSame(builtIn, ((BitmapDrawable) image.getDrawable()).getBitmap());
        tap(R.id.iv_stickers);
        assertEquals(View.VISIBLE, visibility(R.id.ll_stickers));
        // The stickers panel also opens below the colour row and leaves the canvas height
        // unchanged.
        assertTrue(activity.findViewById(R.id.ll_stickers).getTop() >= colors.getBottom());
        assertEquals(height, paint.getHeight());
    }

    @Test
    public void job10_saveAsJpegOrUnlockedPngGoesToMediaStore() throws Exception {
        // The shadow resolver's record of inserts, read through this reference as saves complete.
        List<ShadowContentResolver.InsertStatement> inserts =
                shadowOf(activity.getContentResolver()).getInsertStatements();
        // The frame is drawn on the main thread, where its views belong.
        Thread[] drawnOn = new Thread[1];
        // The probe records which thread draws it, because saving renders the frame.
        View probe = new View(activity) {
            @Override
            protected void onDraw(Canvas canvas) {
                drawnOn[0] = Thread.currentThread();
            }
        };
        ((FrameLayout) activity.findViewById(R.id.mainFrameLayout)).addView(probe, 10, 10);
        // Laid out by hand so the probe has a size and gets drawn.
        probe.layout(0, 0, 10, 10);
        tap(R.id.iv_save);
        // The No button of the format choice picks JPEG.
        ShadowDialog.getLatestDialog().findViewById(R.id.no_button).performClick();
        waitForToasts(1);
        assertEquals("Saved Successfully.", ShadowToast.getTextOfLatestToast());
        // The frame was rendered on the main thread even though the save itself finishes off it.
        assertSame(Looper.getMainLooper().getThread(), drawnOn[0]);
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, inserts.get(0).getUri());
        assertEquals("image/jpeg", inserts.get(0).getContentValues().getAsString(MediaStore.MediaColumns.MIME_TYPE));

        // PNG is locked for non-subscribers: the offer, and a PNG once the ad was watched.
        tap(R.id.iv_save);
        Dialog choice = ShadowDialog.getLatestDialog();
        // Yes picks PNG. For a user who is not subscribed, the choice closes, the lock dialog
        // opens and nothing is written yet.
        choice.findViewById(R.id.yes_button).performClick();
        idle();
        assertFalse(choice.isShowing());
        assertTrue(latestDialogText().contains("PNG Format is locked"));
        // Still only the single JPEG insert.
        assertEquals(1, inserts.size());
        // Watching the ad completes the pending PNG save as the second insert.
        watchAd();
        waitForToasts(2);
        assertEquals("Saved Successfully.", ShadowToast.getTextOfLatestToast());
        assertEquals("image/png", inserts.get(1).getContentValues().getAsString(MediaStore.MediaColumns.MIME_TYPE));
    }

    /** saveImage works on an executor thread and posts its toast back to the main looper. */
    private static void waitForToasts(int count) throws InterruptedException {
        // Polls up to 100 times, 50 ms apart, about five seconds in all, and drains the looper
        // each time so the posted toast can run.
        for (int i = 0; i < 100 && ShadowToast.shownToastCount() < count; i++) {
            Thread.sleep(50);
            idle();
        }
        assertEquals(count, ShadowToast.shownToastCount());
    }

    @Test
    public void job11_glowUnlocksForOneHourThenTheCrownReturns() {
        // Counted before the unlock so the test can show that the reward adds no message to the
        // queue.
        long pending = pendingOfScreen();
        tap(R.id.iv_glow);
        watchAd();
        assertEquals(pending, pendingOfScreen()); // the reward's crown check replaces the waiting one
        assertTrue(PreferenceUtils.isToolUnlocked(activity, "Glow"));
        assertEquals("Glow unlocked for 1 hour!", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, visibility(R.id.crownGlow));
        tap(R.id.iv_glow);
        assertEquals("glow", paint.sType);

        // Sixty-one minutes passes the one-hour unlock; moving the clock also runs the delayed
        // crown check that brings the crown back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(61));
        assertFalse(PreferenceUtils.isToolUnlocked(activity, "Glow"));
        assertEquals(View.VISIBLE, visibility(R.id.crownGlow));
        // Normal is chosen first so that a refused glow tap can be seen to leave normal in place.
        tap(R.id.iv_normal);
        tap(R.id.iv_glow);
        assertEquals("normal", paint.sType);
        screen.pause().stop().destroy();
        // Once the screen is destroyed, none of its posted callbacks may stay in the queue.
        assertEquals(0, pendingOfScreen());
    }

    @Test
    public void job12_rewardedAdRemovesInterstitialsForOneHour() {
        tap(R.id.iv_remove_ad);
        watchAd();
        // After the reward the remove-ads button hides. The four undo taps, which would otherwise
        // reach an interstitial, and the electric glow tap then show none.
        assertEquals(View.GONE, visibility(R.id.iv_remove_ad));
        for (int i = 0; i < 4; i++) {
            tap(R.id.iv_undo);
        }
        tap(R.id.iv_electric_glow);
        assertEquals(0, shownInterstitials());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(61));
        // After 61 minutes the button is back and interstitials resume, starting with electric
        // glow.
        assertEquals(View.VISIBLE, visibility(R.id.iv_remove_ad));
        tap(R.id.iv_electric_glow);
        assertEquals(1, shownInterstitials());
    }
}
