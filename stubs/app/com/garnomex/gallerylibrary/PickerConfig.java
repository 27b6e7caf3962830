// Stand-in for the maker's gallery library (com.garnomex.gallerylibrary): the picker's core config
// (context, thumbnail loader, theme, function config, scroll options). Written from the callers.
package com.garnomex.gallerylibrary;

import android.content.Context;
import media.DisplayOptions;
import media.MediaLoader;
import picker.PickerOptions;

public final class PickerConfig {
    private Context context;
    private MediaLoader mediaLoader;
    private DisplayOptions displayOptions;
    private GalleryConfig galleryConfig;
    private PickerOptions pickerOptions;

    public Context getContext() {
        return this.context;
    }

    public MediaLoader getMediaLoader() {
        return this.mediaLoader;
    }

    public DisplayOptions getDisplayOptions() {
        return this.displayOptions;
    }

    public static final class Builder {
        private final PickerConfig config = new PickerConfig();

        public Builder(Context context, MediaLoader mediaLoader, DisplayOptions displayOptions) {
            this.config.context = context;
            this.config.mediaLoader = mediaLoader;
            this.config.displayOptions = displayOptions;
        }

        public Builder setConfig(GalleryConfig galleryConfig) {
            this.config.galleryConfig = galleryConfig;
            return this;
        }

        public Builder setPickerOptions(PickerOptions pickerOptions) {
            this.config.pickerOptions = pickerOptions;
            return this;
        }

        public PickerConfig build() {
            return this.config;
        }
    }
}
