package com.evmenex.drawingapp.neondraw.stickers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import com.evmenex.drawingapp.neondraw.R;

/**
 * One sticker on the stickers frame. The view fills the frame; the sticker bitmap is drawn at
 * its own place, size and angle through mMatrix. While in edit it shows a border and three
 * controls centred on the bitmap's corners: delete at the top-left, flip at the top-right and
 * resize/rotate at the bottom-right. The corners are the bitmap's own corners, so they turn with it.
 * All hit testing is done with matrix maths, never with pixels.
 */
public class StickerViews extends View {

    public interface OperationListener {
        void onDeleteClick();

        void onEdit(StickerViews stickerView);

        void onTop(StickerViews stickerView);
    }

    // Controls take the icons' size, kept within these bounds; 60 px when no icon decodes.
    private static final int MIN_CONTROL_SIZE = 60;
    private static final int MAX_CONTROL_SIZE = 120;

    private static final int MODE_NONE = 0;
    private static final int MODE_DRAG = 1;
    private static final int MODE_RESIZE = 2;

    private Bitmap mBitmap;
    // Maps bitmap space to view space. The flip is kept apart so the controls never jump corners.
    private final Matrix mMatrix = new Matrix();
    private boolean mFlipped = false;
    private boolean mPlaced = false;
    private boolean mInEdit = false;
    private OperationListener mListener;

    private final Bitmap mDeleteIcon, mFlipIcon, mResizeIcon;
    private final int mControlSize;
    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mBitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    private int mMode = MODE_NONE;
    private float mLastX, mLastY;

    public StickerViews(Context context) {
        super(context);
        mDeleteIcon = BitmapFactory.decodeResource(getResources(), R.drawable.s_cancel);
        mFlipIcon = BitmapFactory.decodeResource(getResources(), R.drawable.sflip);
        mResizeIcon = BitmapFactory.decodeResource(getResources(), R.drawable.s_resize);
        int iconSize = Math.max(iconSize(mDeleteIcon), Math.max(iconSize(mFlipIcon), iconSize(mResizeIcon)));
        mControlSize = Math.min(MAX_CONTROL_SIZE, Math.max(MIN_CONTROL_SIZE, iconSize));
        mBorderPaint.setColor(Color.WHITE);
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setStrokeWidth(3);
    }

    public void setImageBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
        mPlaced = false;
        mFlipped = false;
        placeIfPossible();
        invalidate();
    }

    public void setOperationListener(OperationListener listener) {
        mListener = listener;
    }

    public void setInEdit(boolean inEdit) {
        mInEdit = inEdit;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        placeIfPossible();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mBitmap == null) {
            return;
        }
        placeIfPossible();
        Matrix drawMatrix = new Matrix(mMatrix);
        if (mFlipped) {
            // Mirrors the bitmap along its own horizontal axis; its outline stays the same.
            drawMatrix.preScale(-1, 1, mBitmap.getWidth() / 2f, mBitmap.getHeight() / 2f);
        }
        canvas.drawBitmap(mBitmap, drawMatrix, mBitmapPaint);
        if (!mInEdit) {
            return;
        }
        // Corners in order top-left, top-right, bottom-right, bottom-left.
        float[] c = corners();
        for (int i = 0; i < 4; i++) {
            int j = (i + 1) % 4;
            canvas.drawLine(c[2 * i], c[2 * i + 1], c[2 * j], c[2 * j + 1], mBorderPaint);
        }
        drawControl(canvas, mDeleteIcon, c[0], c[1]);
        drawControl(canvas, mFlipIcon, c[2], c[3]);
        drawControl(canvas, mResizeIcon, c[4], c[5]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mBitmap == null) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float[] c = corners();
                if (mInEdit && onControl(x, y, c[0], c[1])) {
                    mMode = MODE_NONE;
                    if (mListener != null) {
                        mListener.onDeleteClick();
                    }
                    return true;
                }
                if (mInEdit && onControl(x, y, c[2], c[3])) {
                    mMode = MODE_NONE;
                    mFlipped = !mFlipped;
                    invalidate();
                    return true;
                }
                if (mInEdit && onControl(x, y, c[4], c[5])) {
                    mMode = MODE_RESIZE;
                } else if (onBody(x, y)) {
                    mMode = MODE_DRAG;
                    if (mListener != null) {
                        mListener.onEdit(this);
                        mListener.onTop(this);
                    }
                } else {
                    // Not ours: the touch goes on to the views below, so drawing continues.
                    mMode = MODE_NONE;
                    return false;
                }
                mLastX = x;
                mLastY = y;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mMode == MODE_DRAG) {
                    mMatrix.postTranslate(x - mLastX, y - mLastY);
                } else if (mMode == MODE_RESIZE) {
                    resizeAndRotate(x, y);
                } else {
                    return false;
                }
                mLastX = x;
                mLastY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean taken = mMode != MODE_NONE;
                mMode = MODE_NONE;
                return taken;
            default:
                return mMode != MODE_NONE;
        }
    }

    /**
     * Scales and turns the sticker about its centre by how the touch point moved relative to the
     * centre. The shown width never drops below the control size.
     */
    private void resizeAndRotate(float x, float y) {
        float[] centre = {mBitmap.getWidth() / 2f, mBitmap.getHeight() / 2f};
        mMatrix.mapPoints(centre);
        float cx = centre[0], cy = centre[1];
        float oldDist = (float) Math.hypot(mLastX - cx, mLastY - cy);
        float newDist = (float) Math.hypot(x - cx, y - cy);
        if (oldDist < 1f || newDist < 1f) {
            return;
        }
        float scale = newDist / oldDist;
        float[] c = corners();
        float width = (float) Math.hypot(c[2] - c[0], c[3] - c[1]);
        if (width * scale < mControlSize) {
            scale = mControlSize / width;
        }
        double angle = Math.toDegrees(Math.atan2(y - cy, x - cx) - Math.atan2(mLastY - cy, mLastX - cx));
        mMatrix.postScale(scale, scale, cx, cy);
        mMatrix.postRotate((float) angle, cx, cy);
    }

    /**
     * Centres the bitmap in the view once both exist, shrinking it if it is larger than the view.
     */
    private void placeIfPossible() {
        if (mPlaced || mBitmap == null || getWidth() <= 0 || getHeight() <= 0) {
            return;
        }
        float bw = mBitmap.getWidth(), bh = mBitmap.getHeight();
        float scale = Math.min(1f, Math.min(getWidth() / bw, getHeight() / bh));
        mMatrix.reset();
        mMatrix.postScale(scale, scale);
        mMatrix.postTranslate((getWidth() - bw * scale) / 2f, (getHeight() - bh * scale) / 2f);
        mPlaced = true;
    }

    /**
     * The bitmap's corners in view space: top-left, top-right, bottom-right, bottom-left.
     */
    private float[] corners() {
        float w = mBitmap.getWidth(), h = mBitmap.getHeight();
        float[] pts = {0, 0, w, 0, w, h, 0, h};
        mMatrix.mapPoints(pts);
        return pts;
    }

    /**
     * True when the point lies on the bitmap, tested in bitmap space through the inverse matrix.
     */
    private boolean onBody(float x, float y) {
        Matrix inverse = new Matrix();
        if (!mMatrix.invert(inverse)) {
            return false;
        }
        float[] p = {x, y};
        inverse.mapPoints(p);
        return p[0] >= 0 && p[0] <= mBitmap.getWidth() && p[1] >= 0 && p[1] <= mBitmap.getHeight();
    }

    // A control is a circle of diameter mControlSize centred on its corner.
    private boolean onControl(float x, float y, float cornerX, float cornerY) {
        return Math.hypot(x - cornerX, y - cornerY) <= mControlSize / 2f;
    }

    private void drawControl(Canvas canvas, Bitmap icon, float cx, float cy) {
        float half = mControlSize / 2f;
        if (icon != null) {
            canvas.drawBitmap(icon, null, new RectF(cx - half, cy - half, cx + half, cy + half), null);
        } else {
            canvas.drawCircle(cx, cy, half, mBorderPaint);
        }
    }

    private static int iconSize(Bitmap icon) {
        return icon == null ? 0 : Math.max(icon.getWidth(), icon.getHeight());
    }
}
