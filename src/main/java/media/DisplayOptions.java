/*
 * Holds display settings, two drawables and five colours, filled in through a fluent builder whose
 * setters each return the builder so calls can be chained.
 */
package media;

import android.graphics.drawable.Drawable;

/**
 * Unset colours stay 0 and unset drawables stay null, the Java defaults.
 */
public class DisplayOptions {
    private Drawable titleBarBackground;
    private Drawable previewBackground;
    private int titleColor;
    private int iconColor;
    private int checkColor;
    private int accentColor;
    private int backgroundColor;

    public int getBackgroundColor() {
        return this.backgroundColor;
    }

    /**
     * The builder writes straight into one DisplayOptions that it creates up front, and build
     * returns that same object rather than a copy. A setter called after build therefore still
     * changes the options already handed out, and a second build returns the same instance.
     */
    public static class DisplayOptionsBuilder {
        private final DisplayOptions options = new DisplayOptions();

        public DisplayOptionsBuilder setTitleBarBackground(Drawable drawable) {
            this.options.titleBarBackground = drawable;
            return this;
        }

        public DisplayOptionsBuilder setPreviewBackground(Drawable drawable) {
            this.options.previewBackground = drawable;
            return this;
        }

        public DisplayOptionsBuilder setTitleColor(int color) {
            this.options.titleColor = color;
            return this;
        }

        public DisplayOptionsBuilder setIconColor(int color) {
            this.options.iconColor = color;
            return this;
        }

        public DisplayOptionsBuilder setCheckColor(int color) {
            this.options.checkColor = color;
            return this;
        }

        public DisplayOptionsBuilder setAccentColor(int color) {
            this.options.accentColor = color;
            return this;
        }

        public DisplayOptionsBuilder setBackgroundColor(int color) {
            this.options.backgroundColor = color;
            return this;
        }

        public DisplayOptions build() {
            return this.options;
        }
    }
}
