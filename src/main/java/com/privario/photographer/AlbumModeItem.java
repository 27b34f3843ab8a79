/*
 * Carries one mode item's value for an album, keyed by modeItemId; Album.generateNameForPhoto uses
 * the value only when partOfFileName is set, and Dao stores and reloads modeItemId and value but
 * not that flag.
 */
package com.privario.photographer;

import com.privario.support.entity.AbstractIdentifyEntity;

public class AlbumModeItem extends AbstractIdentifyEntity {
    private long modeItemId;
    private String value;
    private boolean partOfFileName;

    public boolean isPartOfFileName() {
        return partOfFileName;
    }

    public void setPartOfFileName(boolean partOfFileName) {
        this.partOfFileName = partOfFileName;
    }

    public long getModeItemId() {
        return modeItemId;
    }

    public void setModeItemId(long modeItemId) {
        this.modeItemId = modeItemId;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
