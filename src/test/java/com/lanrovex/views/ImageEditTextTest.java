/*
 * Drives an ImageEditText with hand-built MotionEvents and checks where one sticker ends up: its
 * centre, per-axis scale and angle. One finger drags it, and two fingers pinch it about their
 * midpoint. A trackball press switches the pinch to stretching each axis with no turn. Lifting a
 * finger re-anchors the gesture, and a touch that starts off the sticker moves nothing. Each
 * expected value is worked out from the finger positions below.
 */
package com.lanrovex.views;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.MotionEvent;

import com.appsplatform.english_sms_all_categories.R;
import com.lanrovex.MainActivity;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ImageEditTextTest {

    /**
     * Pointer index 1 goes in the bits above the action, so the view sees a pointer-down or
     * pointer-up for the second finger.
     */
    private static final int SECOND_FINGER_DOWN = MotionEvent.ACTION_POINTER_DOWN
            | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
    private static final int SECOND_FINGER_UP = MotionEvent.ACTION_POINTER_UP
            | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);

    // The pinch: midpoint (40, 40) to (60, 50), x span 40 to 80, y span 40 to 60, and
    // distance and line's turn as here
    private static final float PINCH_SCALE = (float) (Math.hypot(80, 60) / Math.hypot(40, 40));
    /**
     * The anchor line from (20, 20) to (60, 60) is at 45 degrees, and the moved line (80 across,
     * 60 down) is at atan2(60, 80), about 36.9 degrees, a turn of about -8.1 degrees; the distance
     * goes from about 56.6 to 100, a scale of about 1.77.
     */
    private static final float PINCH_TURN = (float) (Math.atan2(60, 80) - Math.PI / 4);

    private ImageEditText view;
    private ImageEditText.Img sticker;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        view = (ImageEditText) activity.findViewById(R.id.imageEditText);

        // A 60 px sticker: centre (40, 40), from 10 to 70 on each axis
        view.addImg(activity.getResources(), Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888));
        view.loadImages(activity);
        sticker = ReflectionHelpers.<List<ImageEditText.Img>>getField(view, "mImages").get(0);
    }

    // One event of a gesture, with each finger's x and y
    private void touch(int action, float... xy) {
        // xy holds x, y pairs, one per finger; pointer ids are 0, 1 and so on, in order.
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
            coords[i].pressure = 1;
        }
        // Event and down times are 0 and precisions are 1; dispatchTouchEvent routes the event
        // through the view's own touch handling.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, n, properties, coords,
                0, 0, 1, 1, 0, 0, 0, 0));
    }

    // The pinch below: fingers at (20, 20) and (60, 60); the second moves to (100, 80)
    private void pinch() {
        touch(MotionEvent.ACTION_DOWN, 20, 20);
        // Both fingers are reported and the first has not moved, so the pair becomes the anchor.
        touch(SECOND_FINGER_DOWN, 20, 20, 60, 60);
        // The midpoint goes from (40, 40) to (60, 50), so the centre moves from (40, 40) to (60,
        // 50).
        touch(MotionEvent.ACTION_MOVE, 20, 20, 100, 80);
    }

    private void assertPosition(float centerX, float centerY, float scaleX, float scaleY, float angle) {
        assertEquals(centerX, sticker.getCenterX(), 0.01f);
        assertEquals(centerY, sticker.getCenterY(), 0.01f);
        assertEquals(scaleX, sticker.getScaleX(), 0.001f);
        assertEquals(scaleY, sticker.getScaleY(), 0.001f);
        assertEquals(angle, sticker.getAngle(), 0.001f);
    }

    @Test
    public void oneFingerDragsTheSticker() {
        touch(MotionEvent.ACTION_DOWN, 40, 40);
        touch(MotionEvent.ACTION_MOVE, 55, 25);
        touch(MotionEvent.ACTION_UP, 55, 25);
        // The centre moves by the finger's move of (15, -15) from (40, 40); lifting the finger
        // ends the selection but keeps the position.
        assertPosition(55, 25, 1, 1, 0);
        // At scale 1 a 60 px sticker has a half-width of 30, so its left edge is 55 - 30 = 25.
        assertEquals(25, sticker.getMinX(), 0.01f);
    }

    @Test
    public void twoFingersScaleAndTurnTheSticker() {
        pinch();
        assertPosition(60, 50, PINCH_SCALE, PINCH_SCALE, PINCH_TURN);
    }

    @Test
    public void trackballSwitchesToScalePerAxisWithoutTurning() {
        view.trackballClicked();
        pinch();
        // The x span goes from 40 to 80, giving 2, and the y span from 40 to 60, giving 1.5; the
        // angle stays 0.
        assertPosition(60, 50, 2, 1.5f, 0);
    }

    @Test
    public void liftedFingerReanchorsSoTheStickerDoesNotJump() {
        pinch();
        // Pointer 1 is the one lifted, so only (20, 20) remains, and the gesture re-anchors there
        // with the pinched scale and angle.
        touch(SECOND_FINGER_UP, 20, 20, 100, 80);
        touch(MotionEvent.ACTION_MOVE, 30, 20);
        // One finger going from (20, 20) to (30, 20) moves the centre by (10, 0) from (60, 50);
        // the scale and turn are kept.
        assertPosition(70, 50, PINCH_SCALE, PINCH_SCALE, PINCH_TURN);
    }

    @Test
    public void touchOutsideEveryStickerMovesNone() {
        // (200, 200) lies outside the sticker's 10 to 70 range, so nothing is selected and the
        // later move is ignored.
        touch(MotionEvent.ACTION_DOWN, 200, 200);
        touch(MotionEvent.ACTION_MOVE, 40, 40);
        touch(MotionEvent.ACTION_UP, 40, 40);
        assertPosition(40, 40, 1, 1, 0);
    }
}
