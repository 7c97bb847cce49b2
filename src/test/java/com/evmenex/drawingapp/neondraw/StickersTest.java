/*
 * Opens the drawing screen the way a user does, from MainActivity's portrait button, then the
 * sticker panel, and adds stickers into stickersFrame. Touches are synthetic MotionEvents sent to
 * the frame or the canvas, and the tests check which ones are taken. The fields are shared state:
 * openStickerPanel sets activity and frame and must run first. addSticker then sets the sticker
 * geometry, and later taps rely on the newest sticker being centred.
 */
package com.evmenex.drawingapp.neondraw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.evmenex.drawingapp.neondraw.activity.DrawingAreaActivity;
import com.evmenex.drawingapp.neondraw.activity.MainActivity;
import com.evmenex.drawingapp.neondraw.stickers.StickerViews;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/**
 * Stickers on the drawing screen. A screen tall enough that the 350 px sticker shows at full size,
 * centred in stickersFrame; its controls are 32 px circles on its corners.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h850dp")
public class StickersTest {

    private Activity activity;
    private ViewGroup frame;
    /**
     * These are frame coordinates: left and top are the newest sticker's top-left corner, and cx,
     * cy its centre.
     */
    private float left, top, cx, cy;

    private void openStickerPanel() {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btn_portrait).performClick();
        // The intent MainActivity started on the click is reused, so the drawing screen gets the
        // same extras.
        activity = Robolectric.buildActivity(DrawingAreaActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        frame = activity.findViewById(R.id.stickersFrame);
        click(R.id.iv_stickers);
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        // Runs the main-looper work that the click posted before the test looks at the views.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps sticker row i and waits for Glide's bitmap. */
    private StickerViews addSticker(int i) throws InterruptedException {
        ((ViewGroup) activity.findViewById(R.id.stickersRV)).getChildAt(i)
                .findViewById(R.id.frameIV).performClick();
        // A new sticker is appended, so it is the frame's last child.
        StickerViews sticker = (StickerViews) frame.getChildAt(frame.getChildCount() - 1);
        // Polls at most 100 times, 50 ms apart (about 5 s), until the bitmap loaded off the main
        // thread is delivered by idling the looper.
        for (int tries = 0; tries < 100 && ReflectionHelpers.getField(sticker, "mBitmap") == null; tries++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
        Bitmap bitmap = ReflectionHelpers.getField(sticker, "mBitmap");
        assertEquals(350, bitmap.getWidth());
        // For example, a 500 px wide frame gives left = 75 and cx = 250.
        left = (frame.getWidth() - 350) / 2f;
        top = (frame.getHeight() - 350) / 2f;
        cx = left + 175;
        cy = top + 175;
        return sticker;
    }

    private static boolean inEdit(StickerViews sticker) {
        return ReflectionHelpers.getField(sticker, "mInEdit");
    }

    private static boolean send(View view, int action, float x, float y) {
        // Down and event times are 0 and no meta state is set; x and y are relative to the view
        // that dispatches.
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        boolean taken = view.dispatchTouchEvent(event);
        event.recycle();
        return taken;
    }

    /** A tap; returns whether the down was taken. */
    private static boolean tap(View view, float x, float y) {
        boolean taken = send(view, MotionEvent.ACTION_DOWN, x, y);
        // The up is sent even when the down was not taken, so the next gesture starts fresh.
        send(view, MotionEvent.ACTION_UP, x, y);
        return taken;
    }

    @Test
    public void stickerRowAddsStickerThatDragsAndDeletes() throws Exception {
        openStickerPanel();
        StickerViews sticker = addSticker(0);
        assertEquals(1, frame.getChildCount());
        assertTrue(inEdit(sticker));
        // left + 370 is 20 px right of the sticker's right edge, outside the 16 px radius of the
        // corner control.
        assertFalse(tap(frame, left + 370, cy));

        // A 40 px drag right moves the sticker to span left + 40 to left + 390.
        assertTrue(send(frame, MotionEvent.ACTION_DOWN, cx, cy));
        send(frame, MotionEvent.ACTION_MOVE, cx + 40, cy);
        send(frame, MotionEvent.ACTION_UP, cx + 40, cy);
        // After the move, left + 20 lies outside the sticker.
        assertFalse(tap(frame, left + 20, cy));
        // After the move, left + 370 lies inside the sticker.
        assertTrue(tap(frame, left + 370, cy));

        // This is the moved top-left corner, whose control removes the sticker.
        assertTrue(tap(frame, left + 40, top));
        assertEquals(0, frame.getChildCount());
    }

    @Test
    public void oneStickerInEditAndOnlyWhilePanelIsOpen() throws Exception {
        openStickerPanel();
        StickerViews first = addSticker(0);
        StickerViews second = addSticker(1);
        // Adding the second sticker ends editing of the first.
        assertFalse(inEdit(first));
        assertTrue(inEdit(second));

        // A touch beside the stickers passes through the frame to the canvas, which ends editing.
        View canvas = activity.findViewById(R.id.paintView);
        assertFalse(tap(frame, left / 2, cy));
        tap(canvas, left / 2, cy);
        assertFalse(inEdit(second));

        // With the panel closed, the frame still takes a tap on the sticker, but the tap does not
        // start editing.
        click(R.id.iv_stickers);
        assertTrue(tap(frame, cx, cy));
        assertFalse(inEdit(second));
        click(R.id.iv_stickers);
        assertTrue(tap(frame, cx, cy));
        assertTrue(inEdit(second));
        assertEquals(2, frame.getChildCount());

        // Dragged aside, the second uncovers the first, which a tap brings to the top.
        send(frame, MotionEvent.ACTION_DOWN, cx, cy);
        // The second sticker now spans left + 200 to left + 550, so left + 100 hits only the
        // first.
        send(frame, MotionEvent.ACTION_MOVE, cx + 200, cy);
        send(frame, MotionEvent.ACTION_UP, cx + 200, cy);
        assertTrue(tap(frame, left + 100, cy));
        // With two children, index 1 is the top one.
        assertEquals(first, frame.getChildAt(1));
    }
}
