package com.evmenex.drawingapp.neondraw;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DiscretePathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.evmenex.drawingapp.neondraw.colors.HSVColors;
import com.evmenex.drawingapp.neondraw.utils.Image;

import java.util.ArrayList;
import java.util.Stack;

public class PaintView  extends View {
    private int mBrushColor;
    public float mStrokeWidth;
    private float mOldStrokeWidth;
    // onDraw restores the brush colour from this copy: black, init's default, until setColor.
    private int mOldBrushColor = Color.BLACK;
    private float mPosX = 0;
    private float mPosY = 0;
    private int mBackgroundColor;
    private boolean mIsDragging = false;
    private float mStartDragX;
    private float mStartDragY;
    private Bitmap mBitmap;
    private Canvas mCanvas;
    private Path mMirrorPath = new Path();
    private Path mMainPath, mMirrorThinPath = new Path();
    private final Stack<Image> mImages = new Stack<>();
    private final Stack<Image> mUndoneImages = new Stack<>();
    private final Paint
            mBitmapPaint = new Paint(Paint.DITHER_FLAG);

    // Zoom
    private float mScaleFactor = 1.f;
    public ScaleGestureDetector mScaleDetector;

    private Paint mPaint, mThinPaint;
    private static final float TOUCH_TOLERANCE = 4;
    private Path mThinPath = new Path();

    // Mirror mode
    private boolean mirrorDrawingMode = false;

    public String sType = "normal";
    public boolean isRainbowOn=false;


    private static final float MIN_SCALE_FACTOR = 1.0f;
    private static final float MAX_SCALE_FACTOR = 4.0f;

    public PaintView(Context context) {
        super(context);
        setUpDrawing();
        mScaleDetector = new ScaleGestureDetector(context, new ScaleListener());
    }

    public PaintView(Context context, AttributeSet attrs){
        super(context, attrs);
        setUpDrawing();
        mScaleDetector = new ScaleGestureDetector(context, new ScaleListener());
    }


    /**
     * Takes height first, then width, while createBitmap takes width first.
     */
    public void init(int height, int width) {
        mBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        mCanvas = new Canvas(mBitmap);
        mCanvas.drawColor(mBackgroundColor);
        mBrushColor = this.getResources().getColor(R.color.black);
        mImages.push(new Image(mBitmap));
    }

    /**
     * Only the low 8 bits of alpha survive the shift. For example, color 0xFF112233 with alpha
     * 0x80 becomes 0x80112233. The saved copy is set too, because onDraw restores from it.
     */
    public void setColor(int color, int alpha) {
        mOldBrushColor = mBrushColor = color & 0x00FFFFFF | (alpha << 24); // keep the RGB of color, replace its alpha
    }

    public int getColor() {
        return mBrushColor;
    }

    public void setStrokeWidth(float newSize) {
        mStrokeWidth = newSize;
        mOldStrokeWidth = newSize;
        setUpDrawing();
    }

    @Override
    public void setBackgroundColor(int color) {
        mBackgroundColor = color;
        invalidate();
    }

    public void undo() {
        // The first entry, the canvas as it started or was last cleared, always stays.
        if (mImages.size() > 1) {
            mUndoneImages.push(mImages.pop());
            if (!mImages.isEmpty()) {
                // Works on a copy so drawing on mCanvas never changes the stored snapshot.
                mBitmap = mImages.peek().bitmap.copy(Bitmap.Config.ARGB_8888, true);
                mCanvas.setBitmap(mBitmap);
                invalidate();
            }
        }
    }

    public void redo() {
        if (!mUndoneImages.isEmpty()) {
            mImages.push(mUndoneImages.pop());
            // Copies for the same reason as undo, so the snapshot just moved back stays unchanged.
            mBitmap = mImages.peek().bitmap.copy(Bitmap.Config.ARGB_8888, true);
            mCanvas.setBitmap(mBitmap);
            invalidate();
        }
    }

    /**
     * Erases in place and restarts history with a single entry. Redo is no longer possible
     * afterwards.
     */
    public void clearCanvas() {
        mBitmap.eraseColor(mBackgroundColor);
        mImages.clear();
        mUndoneImages.clear();
        mImages.push(new Image(mBitmap));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Save the unscaled and un-translated state of the canvas
        canvas.save();

        // Apply scaling around the current pan offset
        canvas.scale(mScaleFactor, mScaleFactor, mPosX, mPosY);
        // Apply translation
        canvas.translate(mPosX, mPosY);

        // Restores the brush colour and width from their saved copies on every frame. A direct
        // write to the public mStrokeWidth is therefore lost on the next draw; only setStrokeWidth
        // lasts.
        mBrushColor = mOldBrushColor;
        mStrokeWidth = mOldStrokeWidth;
        mPaint.setColor(mBrushColor);
        mPaint.setStrokeWidth(mStrokeWidth);
        canvas.drawBitmap(mBitmap, 0, 0, mBitmapPaint);

        // Draw main paths (which will use mPaint with shader if rainbow is on)
        canvas.drawPath(mMainPath, mPaint);

        mThinPaint.setStrokeWidth(mStrokeWidth * 0.2f);
        // Runs setType on every frame so the blur radii, shadows and thin-line width follow the
        // current width and colour.
        setType(sType);
        canvas.drawPath(mThinPath, mThinPaint);

        // Draw ruler line
        if (mirrorDrawingMode) {
            Paint rulerPaint = new Paint();
            rulerPaint.setColor(Color.WHITE);
            rulerPaint.setStrokeWidth(5f);
            canvas.drawLine(getWidth() / 2, 0, getWidth() / 2, getHeight(), rulerPaint);
        }

        // Draw mirror paths
        if (mirrorDrawingMode) {
            canvas.save();
            // Reflects about the vertical line x = width/2. This matches getWidth() - x in the
            // touch handlers: with width 1000, x 300 draws at 700.
            canvas.scale(-1, 1, getWidth() / 2, 0);
            canvas.drawPath(mMainPath, mPaint); // Uses main paint
            canvas.drawPath(mThinPath, mThinPaint);
            canvas.restore();
        }

        // Restore the canvas to its previous state
        canvas.restore();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldW, int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);
    }

    /**
     * The thin core copies the main path and is rebuilt after every move.
     */
    private void updateThinPath() {
        mThinPath.reset();
        mThinPath.addPath(mMainPath);
    }

    private void updateMirrorThinPath() {
        mMirrorThinPath.reset();
        mMirrorThinPath.addPath(mMirrorPath);
    }

    private void touchStart(float x, float y) {
        mMainPath = new Path();
        mMainPath.moveTo(x, y);
        mX = x;
        mY = y;
        if (mirrorDrawingMode) {
            mMirrorPath = new Path();
            float mirroredX = getWidth() - x;
            mMirrorPath.moveTo(mirroredX, y);
            updateMirrorThinPath();
        }
        updateThinPath();
    }

    private void touchMove(float x, float y) {
        float dx = Math.abs(x - mX);
        float dy = Math.abs(y - mY);
        // Moves of less than 4 px on both axes are ignored.
        if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
            // Uses the previous point as the control and the midpoint as the end, which smooths
            // the curve. For example, from (10,10) to (20,14) the control is (10,10) and the end
            // is (15,12).
            mMainPath.quadTo(mX, mY, (x + mX) / 2, (y + mY) / 2);
            if (mirrorDrawingMode) {
                float mirroredX = getWidth() - x;
                mMirrorPath.quadTo(getWidth() - mX, mY, (mirroredX + getWidth() - mX) / 2, (y + mY) / 2);
                updateMirrorThinPath();
            }
            mX = x;
            mY = y;
        }
        updateThinPath();
    }


    private void touchUp() {
        // Commits the stroke into the bitmap before taking the snapshot, then clears the live
        // paths so onDraw stops drawing them twice.
        mMainPath.lineTo(mX, mY);
        mThinPath.lineTo(mX, mY);
        mCanvas.drawPath(mMainPath, mPaint); // This will draw with the shader if active
        mCanvas.drawPath(mThinPath, mThinPaint);
        if (mirrorDrawingMode) {
            float mirroredX = getWidth() - mX;
            mMirrorPath.lineTo(mirroredX, mY);
            mCanvas.drawPath(mMirrorPath, mPaint); // Mirrored also with shader
            mCanvas.drawPath(mMirrorThinPath, mThinPaint);
        }
        // Each finished stroke adds one history entry, and that is the state undo goes back past.
        mImages.push(new Image(mBitmap));
        mUndoneImages.clear(); // A new stroke ends what redo could bring back
        mMainPath.reset();
        mThinPath.reset();
        if (mirrorDrawingMode) {
            mMirrorPath.reset();
            mMirrorThinPath.reset();
        }
    }

    private float mX, mY;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mScaleDetector.onTouchEvent(event);


        // Maps screen touches into bitmap coordinates by inverting onDraw's transform, which works
        // out to screen = pos + scale * point. For example, with mPosX 100 and scale 2, a touch at
        // x 300 lands on bitmap x 100.
        float x = (event.getX() - mPosX) / mScaleFactor;
        float y = (event.getY() - mPosY) / mScaleFactor;

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (mIsDragging) {
                    mStartDragX = event.getX();
                    mStartDragY = event.getY();
                    mIsDragging = true;
                } else {
                    // No stroke is started or extended while a pinch is in progress.
                    if (!mScaleDetector.isInProgress()) {
                        touchStart(x, y);
                        invalidate();
                    }
                }
                break;

            case MotionEvent.ACTION_MOVE:
                if (mIsDragging) {
                    float deltaX = x - mStartDragX;
                    float deltaY = y - mStartDragY;
                    mPosX += deltaX / mScaleFactor;
                    mPosY += deltaY / mScaleFactor;
                    mStartDragX = x;
                    mStartDragY = y;
                } else {
                    if (!mScaleDetector.isInProgress()) {
                        touchMove(x, y);
                        invalidate();
                    }
                }
                break;

            case MotionEvent.ACTION_UP:
                if (!mIsDragging || !mScaleDetector.isInProgress()) {
                    touchUp();
                    invalidate();
                }
                break;

            case MotionEvent.ACTION_CANCEL:


                mIsDragging = false;
                break;
        }
        // Returns true so the view keeps receiving the rest of the gesture's events.
        return true;
    }

    /**
     * Clears every effect first so that switching type leaves no blur, shadow or jitter behind.
     * Any unknown type falls to default, which gives a brush-coloured thin line plus glow.
     */
    public void setType(String type) {
        mPaint.setMaskFilter(null);
        mPaint.setShadowLayer(0, 0, 0, 0);
        mPaint.setPathEffect(null);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setDither(false);

        mThinPaint.setMaskFilter(null);
        mThinPaint.setDither(false);
        mThinPaint.setAlpha(255);
        mThinPaint.setStrokeWidth(mStrokeWidth * 0.2f);

        switch (type) {
            case "electric_glow": {
                mThinPaint.setColor(Color.WHITE);
                mPaint.setDither(true);
                // Blur is 6 times the width and the jitter deviation is 0.2 times the width, over
                // 4 px segments. Width 10 gives blur 60 and deviation 2.
                if (mStrokeWidth > 0) { // A blur radius of 0 is refused
                    mPaint.setMaskFilter(new BlurMaskFilter(mStrokeWidth * 6f, BlurMaskFilter.Blur.SOLID));
                    mPaint.setShadowLayer(mStrokeWidth, 0, 0, mBrushColor);
                }
                mPaint.setStrokeJoin(Paint.Join.MITER);
                mPaint.setStrokeMiter(30f);
                float range = mStrokeWidth * 0.2f;
                mPaint.setPathEffect(new DiscretePathEffect(4f, range));
                break;
            }
            case "super_glow": {
                mThinPaint.setColor(0xCCFFFFFF); // Translucent white core for super glow thin path
                if (mStrokeWidth > 0) { // Apply shadow/blur only if stroke width is positive
                    // The glow radius has a floor of 10: width 5 gives 10 and width 20 gives 16. A
                    // width of 0 gets no glow at all.
                    float radius = Math.max(mStrokeWidth * 0.8f, 10f);
                    mPaint.setMaskFilter(new BlurMaskFilter(radius, BlurMaskFilter.Blur.SOLID));
                    mPaint.setShadowLayer(radius, 0, 0, mBrushColor);
                }
                break;
            }
            case "glow": {
                mThinPaint.setColor(Color.TRANSPARENT);
                if (mStrokeWidth > 0) {
                    float radius = Math.max(mStrokeWidth * 0.8f, 10f);
                    mPaint.setMaskFilter(new BlurMaskFilter(radius, BlurMaskFilter.Blur.SOLID));
                    mPaint.setShadowLayer(radius, 0, 0, mBrushColor);
                }
                break;
            }
            case "normal": {
                mThinPaint.setColor(Color.TRANSPARENT);
                break;
            }
            default: {
                mThinPaint.setColor(mBrushColor); // Thin path follows main brush color
                if (mStrokeWidth > 0) {
                    float radius = Math.max(mStrokeWidth * 0.8f, 10f);
                    mPaint.setMaskFilter(new BlurMaskFilter(radius, BlurMaskFilter.Blur.SOLID));
                    mPaint.setShadowLayer(radius, 0, 0, mBrushColor);
                }
                break;
            }
        }
    }

    /**
     * The shader replaces mPaint's colour, but mThinPaint keeps its plain colour.
     */
    public void activateRainbowEffect() {
        isRainbowOn = true;
        ArrayList<Integer> colorsList = HSVColors.generateColors2();
        int[] colorsArray = new int[colorsList.size()];
        for (int i = 0; i < colorsList.size(); i++) {
            colorsArray[i] = colorsList.get(i);
        }

        // Before layout the width and height are 0, so the gradient is centred at (500, 500)
        // instead.
        int width = getWidth() > 0 ? getWidth() : 1000;
        int height = getHeight() > 0 ? getHeight() : 1000;

        SweepGradient sweepGradient = new SweepGradient(width / 2f, height / 2f, colorsArray, null);
        mPaint.setShader(sweepGradient);
        mPaint.setStrokeWidth(mStrokeWidth); // Ensure paint stroke width is also applied
        invalidate();
    }

    public void disableRainbowEffect() {
        isRainbowOn = false;
        mPaint.setShader(null);
        mPaint.setColor(mBrushColor); // Go back to the mBrushColor for the main paint
        mPaint.setStrokeWidth(mStrokeWidth); // Ensure paint stroke width is also re-applied
        invalidate();
    }

    /**
     * Builds new paints and paths, so any stroke in progress is dropped. The shader and type are
     * then applied again.
     */
    public void setUpDrawing() {
        mPaint = new Paint();
        mMainPath = new Path();

        mThinPaint = new Paint();
        mThinPath = new Path();

        mPaint.setAntiAlias(true);
        mPaint.setDither(true);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeCap(Paint.Cap.ROUND);

        // mThinPaint setup
        mThinPaint.setAntiAlias(true);
        mThinPaint.setDither(true);
        mThinPaint.setStyle(Paint.Style.STROKE);
        mThinPaint.setStrokeJoin(Paint.Join.ROUND);
        mThinPaint.setStrokeCap(Paint.Cap.ROUND);

        // The paint was recreated, so re-apply the rainbow shader if it was on
        if (isRainbowOn) {
            activateRainbowEffect(); // This sets the shader on mPaint
        }
        setType(sType); // setType will configure mPaint's effects and colors based on sType
    }

    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        private float mFocusY;
        private float mFocusX;

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            // The focus is read once at the start of the pinch and kept for the whole gesture.
            mFocusX = detector.getFocusX();
            mFocusY = detector.getFocusY();
            return true;
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            float scaleFactor = detector.getScaleFactor();
            float previousScale = mScaleFactor;
            mScaleFactor *= scaleFactor;
            // Clamps the zoom to 1 to 4.
            mScaleFactor = Math.max(MIN_SCALE_FACTOR, Math.min(mScaleFactor, MAX_SCALE_FACTOR));
            scaleFactor = mScaleFactor / previousScale; // only the step left by the clamp pans

            // Shifts the pan offset so the pinch focus stays put on screen. For example, with
            // focus 500, mPosX 0 and a step factor of 1.1, the offset moves by -50.
            float shiftX = (mFocusX - mPosX) * (1 - scaleFactor);
            float shiftY = (mFocusY - mPosY) * (1 - scaleFactor);

            mPosX += shiftX;
            mPosY += shiftY;

            // Limits the pan to plus or minus the view size times (scale - 1). At width 1000 and
            // scale 2 this gives [-1000, 1000]; at scale 1 the pan is forced back to 0.
            mPosX = Math.min(mPosX, getWidth() * (mScaleFactor - 1));
            mPosY = Math.min(mPosY, getHeight() * (mScaleFactor - 1));

            mPosX = Math.max(mPosX, -getWidth() * (mScaleFactor - 1));
            mPosY = Math.max(mPosY, -getHeight() * (mScaleFactor - 1));

            invalidate();
            return true;
        }

    }

    public void setMirrorDrawingMode(boolean isMirrored) {
        mirrorDrawingMode = isMirrored;
        invalidate();
    }
}
