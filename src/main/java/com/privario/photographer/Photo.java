package com.privario.photographer;

import android.net.Uri;

import com.privario.support.entity.AbstractIdentifyEntity;

import java.util.Date;

/**
 * Photo entity: the indexNo-th photo of an album, stored as the file at uri.
 */
public class Photo extends AbstractIdentifyEntity {
    private long albumId;
    private int indexNo;
    private String name;
    private Uri uri;
    private Date createdOn;
    private String description;

    public long getAlbumId() {
        return albumId;
    }

    public void setAlbumId(long albumId) {
        this.albumId = albumId;
    }

    public int getIndexNo() {
        return indexNo;
    }

    public void setIndexNo(int indexNo) {
        this.indexNo = indexNo;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Uri getUri() {
        return uri;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    /**
     * The uri's string form, as stored in the database; null when there is no uri.
     */
    public String getUriString() {
        return uri == null ? null : uri.toString();
    }

    public Date getCreatedOn() {
        return createdOn;
    }

    public void setCreatedOn(Date createdOn) {
        this.createdOn = createdOn;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
