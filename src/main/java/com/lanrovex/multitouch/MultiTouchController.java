package com.lanrovex.multitouch;

import android.view.MotionEvent;

// Turns the fingers on an object into moves, scales and turns of that object
public class MultiTouchController<T> {

    // Spans below this count as this, so fingers in line or together don't divide by nothing
    private static final float MIN_SPAN = 30.0f;

    private final MultiTouchListener<T> listener;

    // The fingers now, and where they were when the gesture was last anchored
    private final TouchPoint touchPoint = new TouchPoint();
    /**
     * Shares arrays with touchPoint after anchor(); that works only because read() makes new
     * arrays each time.
     */
    private final TouchPoint anchorPoint = new TouchPoint();

    // The object's position and scale at the anchor, and the new one
    private final PositionAndScaleSetter anchorPos = new PositionAndScaleSetter();
    private final PositionAndScaleSetter newPos = new PositionAndScaleSetter();

    // The object being moved, null where there is none
    private T selected;

    public MultiTouchController(MultiTouchListener<T> listener) {
        this.listener = listener;
    }

    public boolean onTouchEvent(MotionEvent event) {
        // Read first, so on ACTION_POINTER_UP the anchor holds only the fingers that stay.
        touchPoint.read(event);
        switch (event.getActionMasked()) {
            // A new gesture: select the object under the finger
            case MotionEvent.ACTION_DOWN:
                // Each down chooses again; with nothing under the finger, moves are ignored until
                // the next down.
                selected = listener.getDraggableObjectAtPoint(touchPoint);
                if (selected != null) {
                    listener.selectObject(selected, touchPoint);
                    anchor();
                }
                break;

            // A finger added or lifted: start again from here, so the object doesn't jump
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                if (selected != null) {
                    // Otherwise the finger left would be measured against the old two-finger
                    // midpoint and the centre would jump.
                    anchor();
                }
                break;

            case MotionEvent.ACTION_MOVE:
                if (selected != null) {
                    move();
                }
                break;

            // Gesture over: nothing selected
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                selected = null;
                // Called on every up or cancel, with null, even when nothing was selected.
                listener.selectObject(null, touchPoint);
                break;
            default:
                break;
        }
        return true;
    }

    private void anchor() {
        anchorPoint.set(touchPoint);
        listener.getPositionAndScale(selected, anchorPos);
    }

    private void move() {
        // Starts from the anchor, not the last move, so every move is a ratio against the anchor
        // and rounding doesn't build up.
        float scale = anchorPos.scale;
        float scaleX = anchorPos.scaleX;
        float scaleY = anchorPos.scaleY;
        float angle = anchorPos.angle;

        // Two fingers scale by their distance or spans and turn by the line between them
        if (touchPoint.numPoints > 1 && anchorPoint.numPoints > 1) {
            if (anchorPos.updateScale) {
                // E.g. fingers 56.6 px apart at the anchor and 100 now give scale × 1.77.
                scale *= touchPoint.distance() / anchorPoint.distance();
            }
            if (anchorPos.updateScaleXY) {
                // Each axis on its own: x span 40 to 80 gives × 2, y span 40 to 60 gives × 1.5.
                scaleX *= touchPoint.span(touchPoint.xs) / anchorPoint.span(anchorPoint.xs);
                scaleY *= touchPoint.span(touchPoint.ys) / anchorPoint.span(anchorPoint.ys);
            }
            if (anchorPos.updateAngle) {
                // Radians, not wrapped; where the line passes the negative x axis the difference
                // jumps by 2π, which is the same turn.
                angle += touchPoint.angle() - anchorPoint.angle();
            }
        }

        // The centre follows the finger, or the point between two
        newPos.set(anchorPos.centerX + touchPoint.mid(touchPoint.xs) - anchorPoint.mid(anchorPoint.xs),
                anchorPos.centerY + touchPoint.mid(touchPoint.ys) - anchorPoint.mid(anchorPoint.ys),
                anchorPos.updateScale, scale, anchorPos.updateScaleXY, scaleX, scaleY,
                anchorPos.updateAngle, angle);
        listener.setPositionAndScale(selected, newPos, touchPoint);
    }

    // What the controller asks of the view that holds the objects
    public interface MultiTouchListener<T> {
        T getDraggableObjectAtPoint(TouchPoint touchPoint);

        void getPositionAndScale(T obj, PositionAndScaleSetter objPosAndScaleSetter);

        void selectObject(T obj, TouchPoint touchPoint);

        boolean setPositionAndScale(T obj, PositionAndScaleSetter newObjPosAndScale,
                                    TouchPoint touchPoint);
    }

    // The fingers on the screen in one event
    public static class TouchPoint {
        private float[] xs = new float[0];
        private float[] ys = new float[0];
        private float[] pressures = new float[0];
        private int numPoints;
        private boolean down;

        // Reads the fingers that stay on the screen after this event
        private void read(MotionEvent event) {
            int action = event.getActionMasked();
            // getActionIndex is the lifted finger only on ACTION_POINTER_UP; then the arrays stay
            // one longer than numPoints, so users of getXs must stop at getNumTouchPoints.
            int lifted = action == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1;
            int n = event.getPointerCount();
            xs = new float[n];
            ys = new float[n];
            pressures = new float[n];
            numPoints = 0;
            for (int i = 0; i < n; i++) {
                if (i != lifted) {
                    xs[numPoints] = event.getX(i);
                    ys[numPoints] = event.getY(i);
                    pressures[numPoints] = event.getPressure(i);
                    numPoints++;
                }
            }
            down = action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL;
        }

        // Arrays are never changed after a read, so they can be shared
        public void set(TouchPoint other) {
            xs = other.xs;
            ys = other.ys;
            pressures = other.pressures;
            numPoints = other.numPoints;
            down = other.down;
        }

        // Between the first two fingers, or the one finger
        private float mid(float[] values) {
            return numPoints > 1 ? (values[0] + values[1]) / 2 : values[0];
        }

        private float span(float[] values) {
            return Math.max(Math.abs(values[1] - values[0]), MIN_SPAN);
        }

        private float distance() {
            return Math.max((float) Math.hypot(xs[1] - xs[0], ys[1] - ys[0]), MIN_SPAN);
        }

        private float angle() {
            // Screen y grows downward, so a growing angle turns clockwise on screen.
            return (float) Math.atan2(ys[1] - ys[0], xs[1] - xs[0]);
        }

        public boolean isDown() {
            return down;
        }

        public float getX() {
            return xs[0];
        }

        public float getY() {
            return ys[0];
        }

        public float[] getXs() {
            return xs;
        }

        public float[] getYs() {
            return ys;
        }

        public float[] getPressures() {
            return pressures;
        }

        public int getNumTouchPoints() {
            return numPoints;
        }
    }

    // An object's centre, scale and angle, and which of them a gesture may change
    public static class PositionAndScaleSetter {
        private float centerX;
        private float centerY;
        private boolean updateScale;
        private float scale;
        private boolean updateScaleXY;
        private float scaleX;
        private float scaleY;
        private boolean updateAngle;
        private float angle;

        public void set(float centerX, float centerY, boolean updateScale, float scale,
                        boolean updateScaleXY, float scaleX, float scaleY,
                        boolean updateAngle, float angle) {
            this.centerX = centerX;
            this.centerY = centerY;
            this.updateScale = updateScale;
            this.scale = scale;
            this.updateScaleXY = updateScaleXY;
            this.scaleX = scaleX;
            this.scaleY = scaleY;
            this.updateAngle = updateAngle;
            this.angle = angle;
        }

        public float getCenterX() {
            return centerX;
        }

        public float getCenterY() {
            return centerY;
        }

        public float getScale() {
            return scale;
        }

        public float getScaleX() {
            return scaleX;
        }

        public float getScaleY() {
            return scaleY;
        }

        public float getAngle() {
            return angle;
        }
    }
}
