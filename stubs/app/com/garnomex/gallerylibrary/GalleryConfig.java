// Stand-in for the maker's gallery library (com.garnomex.gallerylibrary): the picker's function/selection config.
// Written from the callers; the picker reads the selection mode and maximum, the other settings are stored only.
package com.garnomex.gallerylibrary;

public final class GalleryConfig {
    private boolean multipleMode;
    private int maxSelection = 9;
    private boolean enableCamera, enableEdit, enableCrop, enableRotate, enablePreview, cropSquare, forceCrop,
            forceCropEdit, showFolders, showImages = true, showTitle, showVideos, showGif, showCount;

    public boolean isMultipleMode() {
        return this.multipleMode;
    }

    public int getMaxSelection() {
        return this.maxSelection;
    }

    public static final class Builder {
        private final GalleryConfig config = new GalleryConfig();

        public Builder setMultipleMode(boolean value) {
            this.config.multipleMode = value;
            return this;
        }

        public Builder setMaxSelection(int value) {
            this.config.maxSelection = value;
            return this;
        }

        public Builder setEnableCamera(boolean value) {
            this.config.enableCamera = value;
            return this;
        }

        public Builder setEnableEdit(boolean value) {
            this.config.enableEdit = value;
            return this;
        }

        public Builder setEnableCrop(boolean value) {
            this.config.enableCrop = value;
            return this;
        }

        public Builder setEnableRotate(boolean value) {
            this.config.enableRotate = value;
            return this;
        }

        public Builder setEnablePreview(boolean value) {
            this.config.enablePreview = value;
            return this;
        }

        public Builder setCropSquare(boolean value) {
            this.config.cropSquare = value;
            return this;
        }

        public Builder setForceCrop(boolean value) {
            this.config.forceCrop = value;
            return this;
        }

        public Builder setForceCropEdit(boolean value) {
            this.config.forceCropEdit = value;
            return this;
        }

        public Builder setShowFolders(boolean value) {
            this.config.showFolders = value;
            return this;
        }

        public Builder setShowImages(boolean value) {
            this.config.showImages = value;
            return this;
        }

        public Builder setShowTitle(boolean value) {
            this.config.showTitle = value;
            return this;
        }

        public Builder setShowVideos(boolean value) {
            this.config.showVideos = value;
            return this;
        }

        public Builder setShowGif(boolean value) {
            this.config.showGif = value;
            return this;
        }

        public Builder setShowCount(boolean value) {
            this.config.showCount = value;
            return this;
        }

        public GalleryConfig build() {
            return this.config;
        }
    }
}
