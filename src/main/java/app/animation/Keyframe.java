/*
 * Holds one animation segment: a start and end value of type T between two frame numbers, with an
 * optional interpolator. Frame numbers become progress relative to the composition's start frame
 * and duration. That progress is computed on first use and cached, and containsProgress tests a
 * progress against it. Float and Integer values are unboxed once and cached behind sentinel marks.
 */
package app.animation;

import android.graphics.PointF;
import android.view.animation.Interpolator;

import app.composition.Composition;

public class Keyframe<T> {
    private final Composition composition;
    public final float startFrame;
    public final Interpolator interpolator;
    public final T startValue;
    public T endValue;
    public Float endFrame;

    // -3.9876458E6F and 784923401 mark a cached value that has not been read yet
    private float startValueFloat = -3.9876458E6F;
    private float endValueFloat = -3.9876458E6F;
    private int startValueInt = 784923401;
    private int endValueInt = 784923401;
    /**
     * Float.MIN_VALUE marks progress that has not been computed yet; it is the smallest positive
     * float, not the most negative one.
     */
    private float startProgress = Float.MIN_VALUE;
    private float endProgress = Float.MIN_VALUE;

    /**
     * Both constructors leave these null; they are public and only ever assigned from outside this
     * class.
     */
    public PointF path;
    public PointF pathTangent;
    public Keyframe(Composition composition, T startValue, T endValue, Interpolator interpolator, float startFrame, Float endFrame) {
        this.path = null;
        this.pathTangent = null;
        this.composition = composition;
        this.startValue = startValue;
        this.endValue = endValue;
        this.interpolator = interpolator;
        this.startFrame = startFrame;
        this.endFrame = endFrame;
    }

    /**
     * Static keyframe: the same value at both ends, no composition and no interpolator, so
     * progress spans 0 to 1 and isLinear is true.
     */
    public Keyframe(T value) {
        this.path = null;
        this.pathTangent = null;
        this.composition = null;
        this.startValue = value;
        this.endValue = value;
        this.interpolator = null;
        this.startFrame = Float.MIN_VALUE;
        this.endFrame = Float.MAX_VALUE;
    }

    /**
     * Half-open range: with start 0.2 and end 0.5, progress 0.2 is contained but 0.5 is not, so
     * adjacent keyframes never both claim a boundary.
     */
    public boolean containsProgress(float progress) {
        return progress >= this.getStartProgress() && progress < this.getEndProgress();
    }

    /**
     * End progress is start progress plus this segment's share of the composition. Example:
     * duration 100 frames, startFrame 20, endFrame 50 gives 0.2 + 30/100 = 0.5. A null endFrame
     * means the segment runs to 1.0.
     */
    public float getEndProgress() {
        if (this.composition == null) {
            return 1.0F;
        } else {
            if (this.endProgress == Float.MIN_VALUE) {
                if (this.endFrame == null) {
                    this.endProgress = 1.0F;
                } else {
                    float durationFrames = this.endFrame - this.startFrame;
                    float durationProgress = durationFrames / this.composition.getDurationFrames();
                    this.endProgress = this.getStartProgress() + durationProgress;
                }
            }

            return this.endProgress;
        }
    }

    public float getEndValueFloat() {
        // The cast unboxes endValue, so a non-Float T throws ClassCastException and a null value
        // throws NullPointerException on first read.
        if (this.endValueFloat == -3.9876458E6F) {
            this.endValueFloat = (Float) this.endValue;
        }

        return this.endValueFloat;
    }

    public int getEndValueInt() {
        if (this.endValueInt == 784923401) {
            this.endValueInt = (Integer) this.endValue;
        }

        return this.endValueInt;
    }

    public float getStartProgress() {
        if (this.composition == null) {
            return 0.0F;
        } else {
            if (this.startProgress == Float.MIN_VALUE) {
                // Example: composition start frame 10, duration 100, startFrame 30 gives (30 - 10)
                // / 100 = 0.2.
                this.startProgress = (this.startFrame - this.composition.getStartFrame()) / this.composition.getDurationFrames();
            }

            return this.startProgress;
        }
    }

    public float getStartValueFloat() {
        if (this.startValueFloat == -3.9876458E6F) {
            this.startValueFloat = (Float) this.startValue;
        }

        return this.startValueFloat;
    }

    public int getStartValueInt() {
        if (this.startValueInt == 784923401) {
            this.startValueInt = (Integer) this.startValue;
        }

        return this.startValueInt;
    }

    /**
     * A null interpolator means progress is used unchanged.
     */
    public boolean isLinear() {
        return this.interpolator == null;
    }

    public String toString() {
        return "Keyframe{startValue=" + this.startValue + ", endValue=" + this.endValue + ", startFrame=" + this.startFrame + ", endFrame=" + this.endFrame + ", interpolator=" + this.interpolator + '}';
    }
}
