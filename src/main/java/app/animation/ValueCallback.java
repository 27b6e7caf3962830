/*
 * Supplies a value for an animated property. By default it returns a fixed value, and subclasses
 * can override getValue to compute one from the frame data. getInterpolatedValue packs its
 * arguments into a single reused FrameInfo before calling getValue.
 */
package app.animation;

public class ValueCallback<T> {
    private app.keyframes.KeyframeAnimation<?, ?> animation;
    /**
     * One instance is refilled on every call, so a FrameInfo passed to getValue should not be kept
     * past that call.
     */
    private final FrameInfo<T> frameInfo = new FrameInfo<>();
    protected T value;

    public ValueCallback(T value) {
        this.value = value;
    }

    public T getValue(FrameInfo<T> frameInfo) {
        return this.value;
    }

    public final T getInterpolatedValue(float startFrame, float endFrame, T startValue, T endValue, float linearKeyframeProgress, float interpolatedKeyframeProgress, float overallProgress) {
        return this.getValue(this.frameInfo.set(startFrame, endFrame, startValue, endValue, linearKeyframeProgress, interpolatedKeyframeProgress, overallProgress));
    }

    public final void setAnimation(app.keyframes.KeyframeAnimation<?, ?> animation) {
        this.animation = animation;
    }
}
