/*
 * An album entity that keeps a directory path and a running photo counter, and builds names and
 * file URIs for new photos. Static helpers build album names from a mode name and the mode items
 * marked as part of the file name. They also build the album directory as
 * root/CCPHOTO/day/albumName. The two instance photo methods create that directory if it is
 * missing, advance lastPhotoIndexNo, and return a file inside it. If the directory cannot be made,
 * they return null and leave the counter unchanged.
 */
package com.privario.photographer;

import android.net.Uri;
import android.util.Log;

import com.privario.support.entity.AbstractIdentifyEntity;
import com.privario.support.utils.StringUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class Album extends AbstractIdentifyEntity {
    private static final String PHOTO_SUFFIX = ".jpg";
    private static final String UNNAMED = "unnamed";
    private static final String ROOT_ALBUM_DIR = "CCPHOTO";

    /**
     * Formats the day folder as eight digits (year, month, day) with no separators.
     */
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyyMMdd");

    private String name;
    /**
     * newPhoto uses this prefix for names; getNewOutputUriForPhoto uses name instead.
     */
    private String nameForPhoto;    // 用于生成照片命名
    /**
     * Holds a plain directory path that both photo methods pass to new File, so it must be
     * non-null before they are called.
     */
    private String uri;
    private long modeId;    // 相机模式
    private Date createdOn;
    private String description;
    /**
     * Both photo methods pre-increment this, so a counter starting at zero hands out 1 first.
     */
    private int lastPhotoIndexNo;

    private List<AlbumModeItem> albumModeItemList;

    public String getNameForPhoto() {
        return nameForPhoto;
    }

    public void setNameForPhoto(String nameForPhoto) {
        this.nameForPhoto = nameForPhoto;
    }

    public List<AlbumModeItem> getAlbumModeItemList() {
        return albumModeItemList;
    }

    public void setAlbumModeItemList(List<AlbumModeItem> albumModeItemList) {
        this.albumModeItemList = albumModeItemList;
    }

    /**
     * Returns the value of the first item whose id matches, or null if the list is null or nothing
     * matches; a null return can't tell a missing item from a null value.
     */
    public String findAlbumModeItemValue(long modeItemId) {
        if (this.albumModeItemList != null) {
            for (AlbumModeItem ami : albumModeItemList) {
                if (ami.getModeItemId() == modeItemId) {
                    return ami.getValue();
                }
            }
        }

        return null;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getLastPhotoIndexNo() {
        return lastPhotoIndexNo;
    }

    public void setLastPhotoIndexNo(int lastPhotoIndexNo) {
        this.lastPhotoIndexNo = lastPhotoIndexNo;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public long getModeId() {
        return modeId;
    }

    public void setModeId(long modeId) {
        this.modeId = modeId;
    }

    public Date getCreatedOn() {
        return createdOn;
    }

    public void setCreatedOn(Date createdOn) {
        this.createdOn = createdOn;
    }

    public Uri getNewOutputUriForPhoto() {
        Uri uri = null;

        File mediaStorageDir = new File(this.uri);
        // mkdirs runs only when the directory is absent and also creates missing parents.
        if (!mediaStorageDir.exists() && !mediaStorageDir.mkdirs()) {
            Log.i("Photographer", "创建图片存储路径目录失败");
            Log.i("Photographer", "mediaStorageDir : " + mediaStorageDir.getPath());
        } else {
            // Create a media file name
            // 参考新建一个相册的文件名格式
            StringBuffer fileName = new StringBuffer();
            // For example, name "trip" with counter 4 gives "trip_5.jpg" and leaves the counter at
            // 5.
            fileName.append(this.name).append("_").append(++this.lastPhotoIndexNo).append(PHOTO_SUFFIX);

            uri = Uri.fromFile(new File(mediaStorageDir, fileName.toString()));
        }

        return uri;
    }

    public Photo newPhoto() {
        Photo photo = null;

        File mediaStorageDir = new File(this.uri);
        if (!mediaStorageDir.exists() && !mediaStorageDir.mkdirs()) {
            Log.i("Photographer", "创建图片存储路径目录失败");
            Log.i("Photographer", "mediaStorageDir : " + mediaStorageDir.getPath());
        } else {
            photo = new Photo();
            photo.setAlbumId(this.id);
            photo.setIndexNo(++this.lastPhotoIndexNo);

            StringBuffer basicFileName = new StringBuffer();
            basicFileName.append(this.nameForPhoto).append("_").append(this.lastPhotoIndexNo);
            photo.setName(basicFileName.toString());

            // For example, prefix "A_B" and new index 3 give name "A_B_3" and file "A_B_3.jpg" in
            // the album directory.
            StringBuffer fileName = new StringBuffer(basicFileName).append(PHOTO_SUFFIX);
            photo.setUri(Uri.fromFile(new File(mediaStorageDir, fileName.toString())));
        }

        return photo;
    }

    /**
     * 使用模式和相册名，拼出相册名
     *
     * @param modeName
     * @param albumName
     */
    public static String generateAlbumName(String modeName, String albumName) {
        StringBuffer buffer = new StringBuffer();

        // For example, ("Portrait", "A_B") gives "[Portrait]A_B".
        buffer.append("[")
                .append(modeName)
                .append("]")
                .append(albumName);

        return buffer.toString();
    }

    /**
     * 使用模式和模式项，拼出相册名
     *
     * @param modeName
     * @param albumModeItemList
     */
    public static String generateAlbumName(String modeName, List<AlbumModeItem> albumModeItemList) {
        // With no qualifying items, this yields "[mode]unnamed".
        return generateAlbumName(modeName, generateNameForPhoto(albumModeItemList));
    }

    public static String generateNameForPhoto(List<AlbumModeItem> albumModeItemList) {
        StringBuffer buffer = new StringBuffer();

        if (albumModeItemList != null) {
            for (AlbumModeItem item : albumModeItemList) {
                // Skipped items add neither a value nor a separator.
                if (!item.isPartOfFileName()) {
                    continue;
                }

                if (buffer.length() != 0) {
                    buffer.append("_");
                }
                // An empty value becomes "unnamed" so it keeps its position; values "x", "", "y"
                // give "x_unnamed_y".
                buffer.append(StringUtils.isEmpty(item.getValue()) ? UNNAMED : item.getValue());
            }
        }

        // This also covers a null list, an empty list, or a list with no flagged items.
        if (buffer.length() == 0) {
            buffer.append(UNNAMED);
        }

        return buffer.toString();
    }

    public static String generateAlbumUri(String albumName, String rootUri, Date createdOn) {
        // A null createdOn uses the current time, so the day folder depends on when this is
        // called.
        Date date = createdOn == null ? new Date() : createdOn;

        // rootUri must be non-null; StringBuffer(String) throws on null. With "/sdcard" and "[M]x"
        // on a slash-separated system, the result is "/sdcard/CCPHOTO/<day>/[M]x".
        StringBuffer sbUri = new StringBuffer(rootUri);
        sbUri.append(File.separator)
                .append(ROOT_ALBUM_DIR)
                .append(File.separator)
                .append(DATE_FORMAT.format(date))
                .append(File.separator)
                .append(albumName);

        return sbUri.toString();
    }
}
