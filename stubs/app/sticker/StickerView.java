// Stand-in for the unserved sticker library's sticker.StickerView: a view that shows one bitmap the
// user drags, scales and rotates, with a delete handle and a scale/rotate handle while in edit mode.
// Written from its callers (the collage frame editors); only the members they use.
package sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

public class StickerView extends View {

    /** Callbacks to the screen that hosts the sticker. */
    public interface OperationListener {
        /** The delete handle was tapped; the host removes the view. */
        void onDeleteClick();

        /** The sticker body was touched; the host makes it the one sticker in edit mode. */
        void onEdit(StickerView stickerView);

        /** The sticker body was touched; the host moves it to the top of its list. */
        void onTop(StickerView stickerView);
    }

    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int ZOOM_ROTATE = 2;
    private static final int DELETE = 3;

    private final Matrix matrix = new Matrix();
    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint deletePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float handleRadius;

    private Bitmap bitmap;
    private boolean placed;
    private boolean inEdit;
    private OperationListener operationListener;

    private int mode = NONE;
    private float lastX, lastY;
    private float startDistance, startAngle;
    private final Matrix startMatrix = new Matrix();

    public StickerView(Context context) {
        super(context);
        handleRadius = 12 * getResources().getDisplayMetrics().density;
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        borderPaint.setColor(Color.WHITE);
        deletePaint.setColor(Color.RED);
        handlePaint.setColor(Color.BLUE);
    }

    public void setImageResource(int resId) {
        setBitmap(BitmapFactory.decodeResource(getResources(), resId));
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        matrix.reset();
        placed = false;
        placeBitmap();
        invalidate();
    }

    public void setOperationListener(OperationListener operationListener) {
        this.operationListener = operationListener;
    }

    /** While in edit mode the border and the two handles are drawn and the handles take touches. */
    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        placeBitmap();
    }

    /** Centres the bitmap in the view, scaled to half of the view's shorter side. */
    private void placeBitmap() {
        if (placed || bitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        float scale = Math.min(getWidth(), getHeight()) / 2f / Math.max(bitmap.getWidth(), bitmap.getHeight());
        matrix.setScale(scale, scale);
        matrix.postTranslate((getWidth() - bitmap.getWidth() * scale) / 2f, (getHeight() - bitmap.getHeight() * scale) / 2f);
        placed = true;
    }

    /** The four corners in view coordinates: top-left, top-right, bottom-right, bottom-left. */
    private float[] corners() {
        float w = bitmap.getWidth();
        float h = bitmap.getHeight();
        float[] points = {0, 0, w, 0, w, h, 0, h};
        matrix.mapPoints(points);
        return points;
    }

    private float[] center() {
        float[] point = {bitmap.getWidth() / 2f, bitmap.getHeight() / 2f};
        matrix.mapPoints(point);
        return point;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null) {
            return;
        }
        canvas.drawBitmap(bitmap, matrix, bitmapPaint);
        if (inEdit) {
            float[] c = corners();
            for (int i = 0; i < 4; i++) {
                int j = (i + 1) % 4;
                canvas.drawLine(c[2 * i], c[2 * i + 1], c[2 * j], c[2 * j + 1], borderPaint);
            }
            canvas.drawCircle(c[0], c[1], handleRadius, deletePaint);
            canvas.drawCircle(c[4], c[5], handleRadius, handlePaint);
        }
    }

    private boolean nearPoint(float x, float y, float px, float py) {
        return Math.hypot(x - px, y - py) <= handleRadius * 1.5f;
    }

    private boolean onBitmap(float x, float y) {
        Matrix inverse = new Matrix();
        if (!matrix.invert(inverse)) {
            return false;
        }
        float[] point = {x, y};
        inverse.mapPoints(point);
        return point[0] >= 0 && point[1] >= 0 && point[0] <= bitmap.getWidth() && point[1] <= bitmap.getHeight();
    }

    private static float distance(float x1, float y1, float x2, float y2) {
        return (float) Math.hypot(x2 - x1, y2 - y1);
    }

    private static float angle(float x1, float y1, float x2, float y2) {
        return (float) Math.toDegrees(Math.atan2(y2 - y1, x2 - x1));
    }

    /**
     * A touch on the delete handle deletes on release, on the scale/rotate handle turns and scales
     * about the centre, on the bitmap drags it (a second finger pinches and turns it). Touches
     * elsewhere return false, so the views below get them.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                float[] c = corners();
                if (inEdit && nearPoint(x, y, c[0], c[1])) {
                    mode = DELETE;
                } else if (inEdit && nearPoint(x, y, c[4], c[5])) {
                    mode = ZOOM_ROTATE;
                    float[] m = center();
                    startDistance = distance(m[0], m[1], x, y);
                    startAngle = angle(m[0], m[1], x, y);
                    startMatrix.set(matrix);
                } else if (onBitmap(x, y)) {
                    mode = DRAG;
                    lastX = x;
                    lastY = y;
                    if (operationListener != null) {
                        operationListener.onEdit(this);
                        operationListener.onTop(this);
                    }
                } else {
                    mode = NONE;
                    return false;
                }
                return true;
            }
            case MotionEvent.ACTION_POINTER_DOWN:
                if (mode == DRAG && event.getPointerCount() == 2) {
                    mode = ZOOM_ROTATE;
                    float[] m = center();
                    startDistance = distance(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
                    startAngle = angle(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
                    startMatrix.set(matrix);
                    lastX = m[0];
                    lastY = m[1];
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG) {
                    matrix.postTranslate(x - lastX, y - lastY);
                    lastX = x;
                    lastY = y;
                    invalidate();
                } else if (mode == ZOOM_ROTATE && startDistance > 0) {
                    float[] m = center();
                    float distance;
                    float angle;
                    if (event.getPointerCount() >= 2) {
                        distance = distance(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
                        angle = angle(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
                    } else {
                        distance = distance(m[0], m[1], x, y);
                        angle = angle(m[0], m[1], x, y);
                    }
                    matrix.set(startMatrix);
                    float scale = distance / startDistance;
                    matrix.postScale(scale, scale, m[0], m[1]);
                    matrix.postRotate(angle - startAngle, m[0], m[1]);
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_POINTER_UP:
                if (mode == ZOOM_ROTATE && event.getPointerCount() == 2) {
                    int remaining = event.getActionIndex() == 0 ? 1 : 0;
                    mode = DRAG;
                    lastX = event.getX(remaining);
                    lastY = event.getY(remaining);
                }
                return true;
            case MotionEvent.ACTION_UP: {
                float[] c = corners();
                if (mode == DELETE && nearPoint(x, y, c[0], c[1]) && operationListener != null) {
                    operationListener.onDeleteClick();
                }
                mode = NONE;
                return true;
            }
            case MotionEvent.ACTION_CANCEL:
                mode = NONE;
                return true;
            default:
                return mode != NONE;
        }
    }
}
