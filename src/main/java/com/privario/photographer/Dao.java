/*
 * Wraps an SQLite database of modes, mode items, albums, album mode item values and photos, which
 * the nested helper creates and seeds on first open. Callers must call open before anything else,
 * since every method uses the db field it sets, and close when done. Insert methods bind
 * parameters, read the new row id through DaoUtils and return -1 on SQLException; finders map rows
 * into entities through the private row mappers, and album finders then attach the stored item
 * values and the highest photo index. Methods returning a Cursor leave closing it to the caller.
 */
package com.privario.photographer;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.util.Log;

import com.privario.support.dao.AbstractRowMapper;
import com.privario.support.dao.DaoUtils;
import com.privario.support.entity.AbstractEntity;

import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * 数据访问操作类
 */
public class Dao {

    private static final String TAG = "Photographer";

    private static final String DATABASE_NAME = "photographer";
    private static final int DATABASE_VERSION = 1;

    /**
     * Id of the first mode seeded by onCreate; a fresh autoincrement table gives that row _id 1.
     */
    private static final int DEFAULT_MODE_ID = 1;

    /**
     * SQLiteOpenHelper runs onCreate when the database file does not exist yet, which happens
     * inside getWritableDatabase in open.
     */
    private static class DatabaseHelper extends SQLiteOpenHelper {

        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        private static final String CREATE_TABLE_MODE_SQL = "CREATE TABLE ct_mode ("
                + "  _id integer primary key autoincrement,"
                + "   globalId guid not null,"
                + "   name varchar(255) not null,"
                + "   system boolean not null,"
                + "   continuous boolean not null,"
                + "   storePath varchar(255) not null,"
                + "   description varchar(255)" + ");";

        private static final String CREATE_TABLE_MODEITEM_SQL = "CREATE TABLE ct_modeitem ("
                + "  _id integer primary key autoincrement,"
                + "   globalId guid not null,"
                + "   modeId integer not null,"
                + "   name varchar(255) not null,"
                + "   type integer not null,"
                + "   partOfFileName boolean not null,"
                + "   description varchar(255)" + ");";

        /**
         * createdOn here and in ct_photo is filled by SQLite's datetime('now','localtime'), giving
         * YYYY-MM-DD HH:MM:SS text that sorts chronologically in the order by clauses.
         */
        private static final String CREATE_TABLE_ALBUM_SQL = "CREATE TABLE ct_album ("
                + "  _id integer primary key autoincrement,"
                + "   globalId guid not null,"
                + "   name varchar(255) not null,"
                + "   nameForPhoto varchar(255) not null,"
                + "   uri varchar(255) not null,"
                + "   modeId integer not null,"
                + "   createdOn timestamp not null,"
                + "   description varchar(255)" + ");";

        /**
         * Links item values to an album through albumId and modeItemId; the table has no
         * partOfFileName column.
         */
        private static final String CREATE_TABLE_ALBUMMODEITEM_SQL = "CREATE TABLE ct_albummodeitem ("
                + "  _id integer primary key autoincrement,"
                + "   globalId guid not null,"
                + "   albumId integer not null,"
                + "   modeItemId integer not null,"
                + "   value varchar(50)" + ");";

        private static final String CREATE_TABLE_PHOTO_SQL = "CREATE TABLE ct_photo ("
                + "  _id integer primary key autoincrement,"
                + "   globalId guid not null,"
                + "   albumId integer not null,"
                + "   indexNo integer not null,"
                + "   name varchar(255) not null,"
                + "   uri varchar(255) not null,"
                + "   createdOn timestamp not null,"
                + "   description varchar(255)" + ");";

        @Override
        public void onCreate(SQLiteDatabase db) {
            Log.i(TAG, "Creating DataBase... ");

            // 创建表单
            db.execSQL(CREATE_TABLE_MODE_SQL);
            db.execSQL(CREATE_TABLE_MODEITEM_SQL);
            db.execSQL(CREATE_TABLE_ALBUM_SQL);
            db.execSQL(CREATE_TABLE_ALBUMMODEITEM_SQL);
            db.execSQL(CREATE_TABLE_PHOTO_SQL);

            long modeId = 0;
            // 初始化常规模式
            String sql = "insert into ct_mode(globalId,name,continuous,storePath,system) values('1','常规',1,'{DIRECTORY_PICTURES}',1);";
            db.execSQL(sql);
            modeId = DaoUtils.fetchLastRowId(db, "ct_mode");
            // 模式项：名称
            sql = "insert into ct_modeitem(globalId,modeId,name,type,partOfFileName) values('11',"
                    + modeId + ",'名称',0,1);";
            db.execSQL(sql);

            // 初始化订单模式
            db.execSQL("insert into ct_mode(globalId,name,continuous,storePath,system) values('2','订单',1,'{DIRECTORY_PICTURES}',0);");
            modeId = DaoUtils.fetchLastRowId(db, "ct_mode");
            // 模式项：订单号
            sql = "insert into ct_modeitem(globalId,modeId,name,type,partOfFileName) values('21',"
                    + modeId + ",'订单号',0,1);";
            db.execSQL(sql);
            // 模式项：DL号
            sql = "insert into ct_modeitem(globalId,modeId,name,type,partOfFileName) values('22',"
                    + modeId + ",'DL号',0,1);";
            db.execSQL(sql);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.w(TAG, "Upgrading database from version " + oldVersion + " to "
                    + newVersion);
        }
    }

    private DatabaseHelper dbHelper;

    /**
     * Assigned by open and null until then, so every query method requires open first.
     */
    private SQLiteDatabase db;

    private final Context ctx;

    public Dao(Context ctx) {
        this.ctx = ctx;
    }

    /**
     * Creates a new helper on each call and returns this for chaining, e.g. new Dao(ctx).open().
     */
    public Dao open() throws SQLException {
        dbHelper = new DatabaseHelper(ctx);
        db = dbHelper.getWritableDatabase();
        return this;
    }

    /**
     * Closes the helper and the database it opened; throws if open was never called, since
     * dbHelper is still null.
     */
    public void close() {
        dbHelper.close();
    }

    /**
     * 增加一个模式
     *
     * @param name
     * @param continuous
     * @param storePath
     */
    public long addMode(String name, boolean continuous, String storePath) {
        long result = -1;
        UUID uuid = UUID.randomUUID();

        String sql = "insert into ct_mode(_id,globalId,name,continuous,storePath,system) values(null,?,?,?,?,0)";

        try {
            db.execSQL(sql, new Object[]{uuid, name, continuous, storePath});
            result = DaoUtils.fetchLastRowId(db, "ct_mode");
        } catch (SQLException sqe) {
            Log.i(TAG, sqe.getMessage());
        }
        return result;
    }

    /**
     * Returns true whenever execSQL does not throw, including when no row has that id.
     */
    public boolean updateMode(long id, String name, boolean continuous, String storePath) {
        String sql = "update ct_mode set name=?,continuous=?,storePath=? where _id=?";

        db.execSQL(sql, new Object[]{name, continuous, storePath, id});

        return true;
    }

    /**
     * Removes only the mode row; items with that modeId are not touched here.
     */
    public boolean deleteMode(long rowId) {

        String sql = "delete from ct_mode where _id=?";

        db.execSQL(sql, new Object[]{rowId});

        return true;
    }

    public List<Mode> listMode() {
        StringBuffer sql = new StringBuffer();
        sql.append("select * from ct_mode");

        return DaoUtils.list(db, sql.toString(), null, new ModeRowMapper());
    }

    /**
     * Selects only _id and name, the columns a list adapter over this cursor needs; the caller
     * closes it.
     */
    public Cursor listModeCursor() {
        StringBuffer sql = new StringBuffer();
        sql.append("select _id,name from ct_mode");

        return db.rawQuery(sql.toString(), null);
    }

    public Mode findModeById(long id) {
        return (Mode) DaoUtils.findByRowId(db, "ct_mode", id,
                new ModeRowMapper());
    }

    /**
     * Always looks up the fixed id 1, the first seeded mode.
     */
    public Mode findDefaultMode() {
        return findModeById(DEFAULT_MODE_ID);
    }

    /**
     * modeId is bound as a string because rawQuery takes only string arguments; SQLite converts it
     * when comparing with the integer column.
     */
    public Cursor listModeItemCursor(long modeId) {
        StringBuffer sql = new StringBuffer();
        sql.append("select * from ct_modeitem where modeId=?");

        String[] args = new String[1];
        args[0] = String.valueOf(modeId);
        return db.rawQuery(sql.toString(), args);
    }

    /**
     * 在数据库中增加一个相册
     *
     * @param album
     * @return 返回新增Album在数据库中的ID（_id）
     */
    public long addAlbum(Album album) {
        long albumId = 0;

        if (album != null) {
            albumId = addAlbum(album.getName(), album.getNameForPhoto(), album.getUri(),
                    album.getDescription(), album.getModeId(), album.getAlbumModeItemList());
            album.setId(albumId);
        }

        return albumId;
    }

    /**
     * Inserts the album and one ct_albummodeitem row per item in one transaction;
     * setTransactionSuccessful is reached only after every insert, so an SQLException makes
     * endTransaction roll all of them back and -1 is returned. createdOn comes from SQLite, not
     * the caller. The item list is iterated directly, so callers pass a list, possibly empty.
     */
    public long addAlbum(String name, String nameForPhoto, String uri,
                         String description, long modeId, List<AlbumModeItem> albumModeItemList) {
        long result = -1;
        long albumId = -1;
        UUID uuid = UUID.randomUUID();

        db.beginTransaction();
        try {
            String sql = "insert into ct_album(_id,globalId,name,uri,description,createdOn,modeId,nameForPhoto) "
                    + "values(null,?,?,?,?,datetime('now','localtime'),?,?)";

            db.execSQL(sql, new Object[]{uuid, name, uri, description, modeId, nameForPhoto});

            // Must follow the album insert directly so the item rows get the new album's id.
            albumId = DaoUtils.fetchLastRowId(db, "ct_album");
            for (AlbumModeItem ami : albumModeItemList) {
                db.execSQL(
                        "insert into ct_albummodeitem(_id,globalId,albumId,modeItemId,value) values(null,?,?,?,?)",
                        new Object[]{UUID.randomUUID(), albumId, ami.getModeItemId(), ami.getValue()});
            }

            db.setTransactionSuccessful();
            result = albumId;
        } catch (SQLException sqe) {
            Log.i(TAG, sqe.getMessage());
        } finally {
            db.endTransaction();
        }
        return result;
    }

    /**
     * Deletes only the ct_album row; its item values and photos stay.
     */
    public boolean deleteAlbum(long rowId) {
        String sql = "delete from ct_album where _id=?";

        db.execSQL(sql, new Object[]{rowId});

        return true;
    }

    public Cursor listAlbums() {
        String sql = "select * from ct_album order by createdOn desc";

        return db.rawQuery(sql, null);
    }

    public boolean updateAlbum(long id, String name, String description) {
        String sql = "update ct_album set name=?,description=? where _id=?";

        db.execSQL(sql, new Object[]{name, description, id});

        return true;
    }

    /**
     * Maps the row through AlbumRowMapper, then afterFindAlbum attaches item values and the photo
     * counter, skipping a null result.
     */
    public Album findAlbumById(long id) {
        Album album = (Album) DaoUtils.findByRowId(db, "ct_album", id,
                new AlbumRowMapper());

        afterFindAlbum(album);

        return album;
    }

    /**
     * Loads the album with the highest _id, the most recently inserted one.
     */
    public Album findLastAlbum() {
        String sql = "select max(_id) from ct_album";

        int albumId = DaoUtils.findInt(db, sql, null);

        return findAlbumById(albumId);
    }

    /**
     * Matches on name and creation day; createdOn is rendered with %Y%m%d, so
     * DATE_FORMAT_FOR_TIMESTAMP must produce the same eight-digit form for a match. Only the first
     * row is completed and returned; null when none match.
     */
    public Album findAlbum(String name, Date date) {
        StringBuffer buffer = new StringBuffer();

        buffer.append("select * from ct_album")
                .append(" where strftime('%Y%m%d',createdOn)=? and name=?");

        List<Album> list = DaoUtils.list(db, buffer.toString(), new String[]{
                DaoUtils.DATE_FORMAT_FOR_TIMESTAMP.format(date), name}, new AlbumRowMapper());

        Album result = null;
        if (list.size() > 0) {
            result = list.get(0);
            afterFindAlbum(result);
        }

        return result;
    }

    /**
     * Fills what ct_album lacks: the stored item values, and lastPhotoIndexNo from the album's
     * highest photo indexNo, so the next Album.newPhoto continues after it, e.g. max 7 gives index
     * 8.
     */
    private void afterFindAlbum(Album album) {
        if (album != null) {
            String albumId = String.valueOf(album.getId());
            album.setAlbumModeItemList(DaoUtils.list(db,
                    "select * from ct_albummodeitem where albumId=?",
                    new String[]{albumId},
                    new AlbumModeItemRowMapper()));
            album.setLastPhotoIndexNo(DaoUtils.findInt(db,
                    "select max(indexNo) from ct_photo where albumId=?",
                    new String[]{albumId}));
        }
    }

    /**
     * Stores a photo with a fresh UUID and SQLite's local timestamp; returns the new _id, or -1
     * after logging an SQLException.
     */
    public long addPhoto(String name, String uri, String description, int indexNo, long albumId) {
        long result = -1;
        UUID uuid = UUID.randomUUID();

        String sql = "insert into ct_photo(_id, globalId,name,uri,description,createdOn,indexNo,albumId) "
                + "values(null,?,?,?,?,datetime('now','localtime'),?,?)";

        try {
            db.execSQL(sql, new Object[]{uuid, name, uri, description, indexNo, albumId});
            result = DaoUtils.fetchLastRowId(db, "ct_photo");
        } catch (SQLException sqe) {
            Log.i(TAG, sqe.getMessage());
        }
        return result;
    }

    /**
     * Saves a Photo such as one from Album.newPhoto, storing its Uri as the string PhotoRowMapper
     * parses back; a null photo returns -1 with no insert.
     */
    public long addPhoto(Photo photo) {
        long result = -1;

        if (photo != null) {
            result = addPhoto(photo.getName(), photo.getUriString(),
                    photo.getDescription(), photo.getIndexNo(),
                    photo.getAlbumId());
        }

        return result;
    }

    public boolean deletePhoto(long rowId) {
        String sql = "delete from ct_photo where _id=?";

        db.execSQL(sql, new Object[]{rowId});

        return true;
    }

    public Cursor listPhotos() {
        String sql = "select * from ct_photo order by createdOn desc";

        return db.rawQuery(sql, null);
    }

    /**
     * Returns null rather than a cursor when albumId is zero or negative; otherwise the album's
     * photos newest first.
     */
    public Cursor listPhotosCursor(long albumId) throws SQLException {
        Cursor cursor = null;

        if (albumId > 0) {
            String sql = "select * from ct_photo where albumId=? order by createdOn desc";

            cursor = db.rawQuery(sql, new String[]{String.valueOf(albumId)});
        }

        return cursor;
    }

    /**
     * Same guard as listPhotosCursor: null, not an empty list, for albumId zero or below.
     */
    public List<Photo> listPhoto(long albumId) {
        List<Photo> list = null;

        if (albumId > 0) {
            String sql = "select * from ct_photo where albumId=? order by createdOn desc";

            list = DaoUtils.list(db, sql, new String[]{String.valueOf(albumId)},
                    new PhotoRowMapper());
        }

        return list;

    }

    public boolean updatePhoto(long id, String name, String description) {
        String sql = "update ct_photo set name=?,description=? where _id=?";

        db.execSQL(sql, new Object[]{name, description, id});

        return true;
    }

    /**
     * Reads only value and modeItemId after the base mapping, so partOfFileName stays false on
     * loaded items.
     */
    private class AlbumModeItemRowMapper extends AbstractRowMapper {

        @Override
        public AbstractEntity mapRow(Cursor cursor) {
            AlbumModeItem ami = new AlbumModeItem();
            super.mapRow(cursor, ami);

            ami.setValue(cursor.getString(cursor.getColumnIndex("value")));
            ami.setModeItemId(cursor.getInt(cursor.getColumnIndex("modeItemId")));

            return ami;
        }

    }

    private class PhotoRowMapper extends AbstractRowMapper {

        @Override
        public AbstractEntity mapRow(Cursor cursor) {
            Photo photo = new Photo();
            super.mapRow(cursor, photo);

            photo.setName(cursor.getString(cursor.getColumnIndex("name")));
            // Uri.parse reverses the string stored by addPhoto.
            photo.setUri(Uri.parse(cursor.getString(cursor.getColumnIndex("uri"))));
            photo.setIndexNo(cursor.getInt(cursor.getColumnIndex("indexNo")));
            photo.setAlbumId(cursor.getInt(cursor.getColumnIndex("albumId")));
            photo.setCreatedOn(DaoUtils.getDateFromCursor(cursor, "createdOn"));
            return photo;
        }

    }

    private class AlbumRowMapper extends AbstractRowMapper {

        @Override
        public AbstractEntity mapRow(Cursor cursor) {
            Album album = new Album();
            super.mapRow(cursor, album);

            album.setName(cursor.getString(cursor.getColumnIndex("name")));
            album.setNameForPhoto(cursor.getString(cursor.getColumnIndex("nameForPhoto")));
            album.setUri(cursor.getString(cursor.getColumnIndex("uri")));
            album.setModeId(cursor.getInt(cursor.getColumnIndex("modeId")));
            album.setCreatedOn(DaoUtils.getDateFromCursor(cursor, "createdOn"));

            return album;
        }

    }

    private class ModeRowMapper extends AbstractRowMapper {
        @Override
        public AbstractEntity mapRow(Cursor cursor) {
            Mode mode = new Mode();

            super.mapRow(cursor, mode);

            mode.setName(cursor.getString(cursor.getColumnIndex("name")));
            // system and continuous are stored as 1 or 0, so any value other than 1 maps to false.
            mode.setSystem(cursor.getInt(cursor.getColumnIndex("system")) == 1);
            mode.setContinuous(cursor.getInt(cursor.getColumnIndex("continuous")) == 1);
            mode.setStorePath(cursor.getString(cursor.getColumnIndex("storePath")));

            return mode;
        }

    }
}
