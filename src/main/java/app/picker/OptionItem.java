/*
 * Holds one selectable option: a selection flag, a resource id, a title and a thumbnail id. It
 * extends ArrayList, so equals and hashCode follow the list's contents, not these fields.
 */
package app.picker;

import java.util.ArrayList;

public class OptionItem extends ArrayList {
    Boolean selected;
    Integer resourceId;
    String title;
    Integer thumbnailId;

    public Integer getResourceId() {
        return resourceId;
    }

    public Integer getThumbnailId() {
        return thumbnailId;
    }

    /**
     * The result is a Boolean that is null until setSelected is called, so unboxing it before then
     * throws.
     */
    public Boolean isSelected() {
        return selected;
    }

    public void setResourceId(Integer resourceId) {
        this.resourceId = resourceId;
    }

    public void setThumbnailId(Integer thumbnailId) {
        this.thumbnailId = thumbnailId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSelected(Boolean selected) {
        this.selected = selected;
    }
}
