/*
 * Carries a drawable id, a label and a flag telling PickerAdapter whether to load the drawable. It
 * extends ArrayList, so equality follows list contents, not these fields.
 */
package app.picker;

import java.util.ArrayList;

public class ThumbnailItem extends ArrayList {
    Boolean loadImage;
    Integer drawableId;
    String label;

    public Integer getDrawableId() {
        return drawableId;
    }

    public Boolean getLoadImage() {
        return loadImage;
    }

    public void setDrawableId(Integer drawableId) {
        this.drawableId = drawableId;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setLoadImage(Boolean loadImage) { this.loadImage = loadImage; }
}
