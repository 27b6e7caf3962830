/*
 * Immutable pair of flags, pause on scroll and pause on fling, fixed at construction.
 */
package picker;

public class PickerOptions {
    private final boolean pauseOnScroll;
    private final boolean pauseOnFling;

    public PickerOptions(boolean pauseOnScroll, boolean pauseOnFling) {
        this.pauseOnScroll = pauseOnScroll;
        this.pauseOnFling = pauseOnFling;
    }
}
