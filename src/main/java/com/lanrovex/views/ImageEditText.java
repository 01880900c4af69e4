/*
 * An EditText that also draws a stack of bitmaps over its text and lets the user drag, scale and
 * rotate them with touch gestures. Callers add bitmaps with addImg and must call loadImages before
 * they appear, because each Img gets its drawable and first bounds there. onTouchEvent sends
 * touches that land inside an image to a MultiTouchController. The controller calls back
 * getDraggableObjectAtPoint, getPositionAndScale, selectObject and setPositionAndScale to find,
 * read, raise and move an Img, and all other touches go to normal text editing. The order of
 * mImages is the drawing order, so its last image is on top.
 */
package com.lanrovex.views;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;

import com.lanrovex.multitouch.MultiTouchController;

import java.util.ArrayList;

public class ImageEditText extends AppCompatEditText implements MultiTouchController.MultiTouchListener<ImageEditText.Img> {
    private static final String TAG = "JOIN_IMAGE_VIEW";
    /**
     * Built with this view as its listener, so gesture results come back through the four
     * callbacks at the end of the class.
     */
    private MultiTouchController<Img> multiTouchController = new MultiTouchController<Img>(
            this);
    private Context context;
    private int color;

    /**
     * Copy of the latest touch state, read only when drawing the debug markers.
     */
    private MultiTouchController.TouchPoint currTouchPoint = new MultiTouchController.TouchPoint();
    private boolean mShowDebugInfo = false;
    private static final int UI_MODE_ROTATE = 1;
    private static final int UI_MODE_ANISOTROPIC_SCALE = 2;
    /**
     * Bit flags: bit 1 allows rotation, and bit 2 selects separate X and Y scaling instead of one
     * uniform scale.
     */
    private int mUIMode = UI_MODE_ROTATE;
    private Paint mLinePaintTouchPointCircle = new Paint();
    private DisplayMetrics displayMetrics;
    private Canvas comboCanvas;
    /**
     * A screen-sized ARGB_8888 bitmap with a canvas over it, created in init. At 4 bytes per
     * pixel, a 1080 by 1920 display takes about 8.3 MB.
     */
    private Bitmap comboBitmap;
    private int screenWidth;
    private int screenHeight;
    /**
     * Refreshed by getLocationOnScreen in init, loadImages and onSizeChanged.
     */
    private int[] location = new int[2];
    private ArrayList<Img> mImages = new ArrayList<>();

    public ImageEditText(Context context) {
        super(context);
        init(context);
    }

    public ImageEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ImageEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void drawMultitouchDebugMarks(Canvas canvas) {
        if (currTouchPoint.isDown()) {
            float[] xs = currTouchPoint.getXs();
            float[] ys = currTouchPoint.getYs();
            float[] ps = currTouchPoint.getPressures();
            // At most two touch points are marked, and two points are joined by a line. A pressure
            // of 0.5 gives a circle of radius 50 + 0.5 * 80 = 90 px.
            int numPoints = Math.min(currTouchPoint.getNumTouchPoints(), 2);
            for (int i = 0; i < numPoints; i++) {
                canvas.drawCircle(xs[i], ys[i], 50 + ps[i] * 80,
                        mLinePaintTouchPointCircle);
            }
            if (numPoints == 2)
                canvas.drawLine(xs[0], ys[0], xs[1], ys[1],
                        mLinePaintTouchPointCircle);
        }
    }

    private void init(Context context) {
        this.context = context;
        this.color = Color.TRANSPARENT;

        getLocationOnScreen(location);

        mLinePaintTouchPointCircle.setColor(Color.YELLOW);
        mLinePaintTouchPointCircle.setStrokeWidth(5);
        mLinePaintTouchPointCircle.setStyle(Paint.Style.STROKE);
        mLinePaintTouchPointCircle.setAntiAlias(true);

        setBackgroundColor(color);

        // The context must be an Activity: the cast below throws ClassCastException for any other
        // context, such as an application context.
        displayMetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay()
                .getMetrics(displayMetrics);

        if (comboBitmap != null) {
            comboBitmap.recycle();
        }
        // Sized to the display metrics at construction, not to the view's own size.
        comboBitmap = Bitmap.createBitmap(
                displayMetrics.widthPixels, displayMetrics.heightPixels, Bitmap.Config.ARGB_8888);
        comboCanvas = new Canvas(comboBitmap);
    }

    public void addImg(Resources res, Bitmap b) {
        Img img = new Img(res, b);
        mImages.add(img);
    }

    public int getBackgroundColor() {
        // Returns the color last passed to setBackgroundColor, with transparent reported as 0.
        if (color == Color.TRANSPARENT) return 0;
        return color;
    }

    /**
     * Must run after addImg and before images are drawn or touched. It gives each Img a drawable
     * and computes its bounds, and places a new image at its default position on its first load.
     * It uses the Resources of the given context, not the view's.
     */
    public void loadImages(Context context) {
        getLocationOnScreen(location);
        Resources res = context.getResources();
        final int n = mImages.size();
        for (int i = 0; i < n; i++) {
            Img img = mImages.get(i);
            img.load(res);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Images are drawn in list order over the text, so later images cover earlier ones.
        for (int i = 0, ni = mImages.size(); i < ni; i++) {
            Img img = mImages.get(i);
            img.draw(canvas);
        }
        if (mShowDebugInfo) {
            drawMultitouchDebugMarks(canvas);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        screenWidth = w;
        screenHeight = h;
        getLocationOnScreen(location);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        boolean needsTouchEvent = false;
        // Only the first pointer's coordinates are tested, against each image's unrotated bounds.
        // A hit sends the event to the controller; otherwise the EditText handles it as usual.
        for (int i = mImages.size() - 1; i >= 0; i--) {
            Img img = mImages.get(i);
            if (img.containsPoint(x, y)) {
                needsTouchEvent = true;
                break;
            }
        }
        if (needsTouchEvent) {
            return multiTouchController.onTouchEvent(event);
        } else {
            return super.onTouchEvent(event);
        }
    }

    @Override
    public void setBackgroundColor(int color) {
        this.color = color;
        super.setBackgroundColor(color);
    }

    public void trackballClicked() {
        // Cycles 1, then 2, then 0, then back to 1: rotation with uniform scale, then separate X
        // and Y scale without rotation, then uniform scale alone. The value 3, with both bits set,
        // is never reached.
        mUIMode = (mUIMode + 1) % 3;
        invalidate();
    }

    /**
     * Drops each image's drawable. The images stay in the list and need loadImages again before
     * they are drawn.
     */
    public void unloadImages() {
        final int n = mImages.size();
        for (int i = 0; i < n; i++) {
            Img img = mImages.get(i);
            img.unload();
        }

    }

    /**
     * One overlaid bitmap with a center, a per-axis scale and a rotation angle in radians. minX,
     * maxX, minY and maxY hold the unrotated bounding box that setPos derives from those values.
     */
    public class Img {

        private final static float SCREEN_MARGIN = 5;
        public Bitmap bitmap;
        private float minX;
        private float maxX;
        private float minY;
        private float maxY;
        private float angle;
        private float scaleX;
        private float scaleY;
        private float centerX;
        private float centerY;
        /**
         * True until the first load(), which then applies the default center and unit scale.
         */
        private boolean firstLoad;
        private boolean resize = false;
        private int width;
        private int height;
        /**
         * Display size oriented to the current configuration, refreshed on every load().
         */
        private int displayWidth;
        private int displayHeight;
        public Drawable drawable;

        public Img(Resources res, Bitmap b) {
            bitmap = b;
            firstLoad = true;
            getMetrics(res);
        }

        public Img(Resources res, Bitmap b, boolean resize) {
            bitmap = b;
            firstLoad = true;
            this.resize = resize;
            getMetrics(res);
        }

        public Img(Resources res, Bitmap b, int imgResId, String filePath) {
            bitmap = b;
            firstLoad = true;
            getMetrics(res);
        }

        public Img(Bitmap b, Resources res, int imgResId, String filePath,
                   float centerX, float centerY, float scaleX, float scaleY,
                   float angle, String text) {
            bitmap = b;
            firstLoad = true;
            this.centerX = centerX;
            this.centerY = centerY;
            this.scaleX = scaleX;
            this.scaleY = scaleY;
            this.angle = angle;
            getMetrics(res);
        }

        private void getMetrics(Resources res) {
            DisplayMetrics metrics = res.getDisplayMetrics();
            // In landscape the longer side becomes the width, otherwise the shorter; for example,
            // 1080 by 1920 metrics in portrait give displayWidth 1080 and displayHeight 1920.
            displayWidth = (res.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) ? Math
                    .max(metrics.widthPixels, metrics.heightPixels) : Math.min(
                    metrics.widthPixels, metrics.heightPixels);
            displayHeight = (res.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) ? Math
                    .min(metrics.widthPixels, metrics.heightPixels) : Math.max(
                    metrics.widthPixels, metrics.heightPixels);
        }

        public boolean containsPoint(float x, float y) {
            // Tests the axis-aligned box only, so for a rotated image the parts of the box outside
            // the drawn bitmap still count as hits.
            return (x >= minX && x <= maxX) && (y >= minY && y <= maxY);
        }

        /**
         * Before load() or after unload() the drawable is null; the resulting exception is caught,
         * and nothing is drawn for this image.
         */
        public void draw(Canvas canvas) {
            try {
                canvas.save();
                float cx = (maxX + minX) / 2;
                float cy = (maxY + minY) / 2;
                // The bounds place the drawable unrotated. The canvas is then rotated about the
                // box center, with radians converted to degrees, so π/2 becomes 90.
                drawable.setBounds((int) minX, (int) minY, (int) maxX,
                        (int) maxY);
                canvas.translate(cx, cy);
                canvas.rotate(angle * 180.0f / (float) Math.PI);
                canvas.translate(-cx, -cy);
                drawable.draw(canvas);
                canvas.restore();
            } catch (Exception e) {
            }
        }

        public float getAngle() {
            return angle;
        }

        public Bitmap getBitmap() {
            // Works only after load(), which creates the drawable as a BitmapDrawable.
            return ((BitmapDrawable) drawable).getBitmap();
        }

        public float getCenterX() {
            return centerX;
        }

        public float getCenterY() {
            return centerY;
        }

        public Drawable getDrawable() {
            return drawable;
        }

        public int getHeight() {
            return height;
        }

        public float getMaxX() {
            return maxX;
        }

        public float getMaxY() {
            return maxY;
        }

        public float getMinX() {
            return minX;
        }

        public float getMinY() {
            return minY;
        }

        public float getScaleX() {
            return scaleX;
        }

        public float getScaleY() {
            return scaleY;
        }

        public int getWidth() {
            return width;
        }

        public void load(Resources res) {
            getMetrics(res);
            // A new drawable is built on every load, so loadImages can rebuild images after
            // unloadImages.
            drawable = new BitmapDrawable(res, bitmap);

            width = drawable.getIntrinsicWidth();
            height = drawable.getIntrinsicHeight();
            if (firstLoad) {
                firstLoad = false;
                // Default placement: a 300 by 200 bitmap starts centered at (200, 133.3) at scale
                // 1, so its box spans 50 to 350 across and 33.3 to 233.3 down.
                centerX = width / 1.5f;
                centerY = height / 1.5f;
                scaleX = 1.0f;
                scaleY = 1.0f;
            }
            setPos(centerX, centerY, scaleX, scaleY, angle);
        }

        public boolean setPos(MultiTouchController.PositionAndScaleSetter position) {
            // Anisotropic mode takes separate X and Y scales from the controller; otherwise the
            // single uniform scale is used for both axes.
            return setPos(position.getCenterX(), position.getCenterY(),
                    (mUIMode & UI_MODE_ANISOTROPIC_SCALE) != 0 ? position.getScaleX()
                            : position.getScale(),
                    (mUIMode & UI_MODE_ANISOTROPIC_SCALE) != 0 ? position
                            .getScaleY() : position.getScale(), position.getAngle());
        }

        public void unload() {
            drawable = null;
        }

        private boolean setPos(float centerX, float centerY, float scaleX,
                               float scaleY, float angle) {
            // width / 2 is integer division, so a 301-pixel width counts as 150. For example,
            // width 300, scaleX 2 and centerX 200 give minX -100 and maxX 500. Always returns
            // true.
            float ws = (width / 2) * scaleX;
            float hs = (height / 2) * scaleY;
            this.centerX = centerX;
            this.centerY = centerY;
            this.scaleX = scaleX;
            this.scaleY = scaleY;
            this.angle = angle;
            minX = centerX - ws;
            minY = centerY - hs;
            maxX = centerX + ws;
            maxY = centerY + hs;
            return true;
        }
    }

    @Override
    public Img getDraggableObjectAtPoint(MultiTouchController.TouchPoint touchPoint) {
        float x = touchPoint.getX();
        float y = touchPoint.getY();
        final int n = mImages.size();
        for (int i = n - 1; i >= 0; i--) { // Front to back
            Img im = mImages.get(i);
            // Searching from the end finds the topmost image first, matching the drawing order.
            if (im.containsPoint(x, y))
                return im;
        }
        return null;
    }

    @Override
    public void getPositionAndScale(Img img,
                                    MultiTouchController.PositionAndScaleSetter objPosAndScaleSetter) {
        // The uniform scale offered is the mean of both axes; for example, scaleX 1.0 and scaleY
        // 2.0 give 1.5. Whether the controller may change the uniform scale, the X and Y scales or
        // the rotation follows mUIMode.
        objPosAndScaleSetter.set(img.getCenterX(), img.getCenterY(),
                (mUIMode & UI_MODE_ANISOTROPIC_SCALE) == 0,
                (img.getScaleX() + img.getScaleY()) / 2, (mUIMode & UI_MODE_ANISOTROPIC_SCALE) != 0,
                img.getScaleX(), img.getScaleY(), (mUIMode & UI_MODE_ROTATE) != 0,
                img.getAngle());
    }

    @Override
    public void selectObject(Img img, MultiTouchController.TouchPoint touchPoint) {
        currTouchPoint.set(touchPoint);
        // Moving the chosen image to the end of the list draws it on top and makes it the first
        // one found by hit tests.
        if (img != null) {
            mImages.remove(img);
            mImages.add(img);
        }
        invalidate();
    }

    @Override
    public boolean setPositionAndScale(Img img,
                                       MultiTouchController.PositionAndScaleSetter newImgPosAndScale,
                                       MultiTouchController.TouchPoint touchPoint) {
        currTouchPoint.set(touchPoint);
        // setPos always returns true, so every update redraws the view.
        boolean ok = img.setPos(newImgPosAndScale);
        if (ok)
            invalidate();
        return ok;
    }
}
