/*
 * Runs the Dao against a real SQLite database under Robolectric: each test opens a freshly seeded
 * database, builds albums and photos through the same helpers the app calls, and checks what the
 * Dao reads back. The seed holds two modes, 常规 and 订单, and most tests build on 订单 and its two
 * items. A last test drives DaoUtils directly on an in-memory database to show it closes the
 * cursors it opens.
 */
package com.privario.photographer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.privario.support.dao.DaoUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DaoTest {
    private Dao dao;

    @Before
    public void setUp() {
        // Counts and ids asserted below, such as the new mode getting id 3, hold only because each
        // test starts from the seeded state.
        dao = new Dao(RuntimeEnvironment.getApplication()).open();
    }

    @After
    public void tearDown() {
        dao.close();
    }

    /** The 订单 mode's items as a caller builds them from listModeItemCursor, with values. */
    private List<AlbumModeItem> orderItems(String... values) {
        List<AlbumModeItem> items = new ArrayList<AlbumModeItem>();
        // Index 1 of listMode is the 订单 mode; its item rows come as 订单号 then DL号, so values are
        // matched to items by position and callers must pass one value per item.
        Cursor cursor = dao.listModeItemCursor(dao.listMode().get(1).getId());
        for (int i = 0; cursor.moveToNext(); i++) {
            AlbumModeItem item = new AlbumModeItem();
            item.setModeItemId(cursor.getLong(cursor.getColumnIndex("_id")));
            // The column stores the flag as an integer, and only 1 counts as true.
            item.setPartOfFileName(cursor.getInt(cursor.getColumnIndex("partOfFileName")) == 1);
            item.setValue(values[i]);
            items.add(item);
        }
        cursor.close();
        return items;
    }

    private long addOrderAlbum(String orderNo, String dlNo) {
        Album album = new Album();
        album.setAlbumModeItemList(orderItems(orderNo, dlNo));
        // Names are derived from the items the way the app does: A1 and D1 give A1_D1 for photos
        // and [订单]A1_D1 for the album, and an empty DL value becomes unnamed.
        album.setNameForPhoto(Album.generateNameForPhoto(album.getAlbumModeItemList()));
        album.setName(Album.generateAlbumName("订单", album.getAlbumModeItemList()));
        // Reads getName, so the name must be set first; the root is the app's files directory and
        // no date is passed.
        album.setUri(Album.generateAlbumUri(album.getName(),
                RuntimeEnvironment.getApplication().getFilesDir().getPath(), null));
        album.setModeId(dao.listMode().get(1).getId());
        return dao.addAlbum(album);
    }

    @Test
    public void openCreatesSchemaAndSeedsModes() {
        List<Mode> modes = dao.listMode();
        // Exactly two seeded modes; the first is the system default that findDefaultMode returns.
        assertEquals(2, modes.size());
        assertEquals("常规", modes.get(0).getName());
        assertTrue(modes.get(0).isSystem());
        assertEquals("订单", modes.get(1).getName());
        assertFalse(modes.get(1).isSystem());
        assertTrue(modes.get(1).isContinuous());
        assertEquals("{DIRECTORY_PICTURES}", modes.get(1).getStorePath());
        assertEquals("常规", dao.findDefaultMode().getName());
    }

    @Test
    public void listModeItemCursorGivesTheModesItems() {
        Cursor cursor = dao.listModeItemCursor(dao.findDefaultMode().getId());
        assertEquals(1, cursor.getCount());
        cursor.moveToFirst();
        assertEquals("名称", cursor.getString(cursor.getColumnIndex("name")));
        cursor.close();

        cursor = dao.listModeItemCursor(dao.listMode().get(1).getId());
        assertEquals(2, cursor.getCount());
        cursor.moveToFirst();
        assertEquals("订单号", cursor.getString(cursor.getColumnIndex("name")));
        cursor.moveToNext();
        assertEquals("DL号", cursor.getString(cursor.getColumnIndex("name")));
        cursor.close();
    }

    @Test
    public void modesAreAddedUpdatedListedAndDeleted() {
        long id = dao.addMode("婚礼", false, "/sdcard/w");
        // The seeded modes hold ids 1 and 2, so the first added mode gets 3.
        assertEquals(3, id);
        Mode mode = dao.findModeById(id);
        assertEquals("婚礼", mode.getName());
        assertFalse(mode.isContinuous());
        assertFalse(mode.isSystem());

        assertTrue(dao.updateMode(id, "宴会", true, "/sdcard/p"));
        mode = dao.findModeById(id);
        assertEquals("宴会", mode.getName());
        assertTrue(mode.isContinuous());
        assertEquals("/sdcard/p", mode.getStorePath());

        Cursor cursor = dao.listModeCursor();
        assertEquals(3, cursor.getCount());
        // The mode cursor carries two columns only; DialogUtilsTest reads its name column as menu
        // labels.
        assertEquals(2, cursor.getColumnCount());
        cursor.close();

        assertTrue(dao.deleteMode(id));
        assertNull(dao.findModeById(id));
        assertEquals(2, dao.listMode().size());
    }

    @Test
    public void albumsAreAddedFoundUpdatedAndDeleted() {
        assertNull(dao.findLastAlbum());
        long first = addOrderAlbum("A1", "D1");
        // With an empty DL value this album is named [订单]A2_unnamed, the name findAlbum looks up
        // below.
        long second = addOrderAlbum("A2", "");

        Album album = dao.findAlbumById(first);
        assertEquals("[订单]A1_D1", album.getName());
        assertEquals("A1_D1", album.getNameForPhoto());
        assertNotNull(album.getCreatedOn());
        assertEquals(2, album.getAlbumModeItemList().size());
        assertEquals("D1", album.findAlbumModeItemValue(album.getAlbumModeItemList().get(1).getModeItemId()));
        // An album without photos reports 0, so its first new photo gets index 1.
        assertEquals(0, album.getLastPhotoIndexNo());

        assertEquals(second, dao.findLastAlbum().getId());
        assertEquals(second, dao.findAlbum("[订单]A2_unnamed", new Date()).getId());
        assertNull(dao.findAlbum("[订单]A3_D3", new Date()));

        assertTrue(dao.updateAlbum(first, "改名", "备注"));
        assertEquals("改名", dao.findAlbumById(first).getName());

        assertTrue(dao.deleteAlbum(second));
        assertNull(dao.findAlbumById(second));
        Cursor cursor = dao.listAlbums();
        assertEquals(1, cursor.getCount());
        cursor.close();
    }

    @Test
    public void addAlbumRollsBackWhenItsItemsCannotBeAdded() {
        // The six-argument addAlbum gets a null item list and throws; findLastAlbum staying null
        // shows no album row is left behind by the failed call.
        assertThrows(NullPointerException.class,
                () -> dao.addAlbum("x", "x", "/x", null, 2, null));
        assertNull(dao.findLastAlbum());
    }

    @Test
    public void photosAreAddedListedUpdatedAndDeleted() {
        long albumId = addOrderAlbum("A1", "D1");
        // newPhoto on the freshly read album gives index 1 and name A1_D1_1; a second photo is
        // then saved directly with index 2.
        Photo photo = dao.findAlbumById(albumId).newPhoto();
        long first = dao.addPhoto(photo);
        long second = dao.addPhoto("A1_D1_2", "file:///p/A1_D1_2.jpg", null, 2, albumId);
        // A null photo is not saved and gives -1 instead of a row id.
        assertEquals(-1, dao.addPhoto(null));

        List<Photo> photos = dao.listPhoto(albumId);
        assertEquals(2, photos.size());
        // listPhoto's order is not relied on; the saved photo is picked out by id.
        Photo found = photos.get(0).getId() == first ? photos.get(0) : photos.get(1);
        assertEquals("A1_D1_1", found.getName());
        assertEquals(photo.getUri(), found.getUri());
        assertEquals(1, found.getIndexNo());
        assertEquals(albumId, found.getAlbumId());
        assertNotNull(found.getCreatedOn());
        // The album's last index follows the highest saved indexNo, here 2.
        assertEquals(2, dao.findAlbumById(albumId).getLastPhotoIndexNo());

        Cursor cursor = dao.listPhotosCursor(albumId);
        assertEquals(2, cursor.getCount());
        cursor.close();
        // Album id 0 gives null from both list calls, not an empty result.
        assertNull(dao.listPhotosCursor(0));
        assertNull(dao.listPhoto(0));

        assertTrue(dao.updatePhoto(second, "新名", null));
        assertTrue(dao.deletePhoto(first));
        photos = dao.listPhoto(albumId);
        assertEquals(1, photos.size());
        assertEquals("新名", photos.get(0).getName());
        cursor = dao.listPhotos();
        assertEquals(1, cursor.getCount());
        cursor.close();
    }

    @Test
    public void newPhotoNumbersOnAfterTheLastSavedPhotoAndMakesTheFolder() {
        long albumId = addOrderAlbum("A1", "D1");
        // Only one photo exists, but it carries index 7, so numbering continues from the highest
        // index rather than the photo count.
        dao.addPhoto("A1_D1_7", "file:///p/A1_D1_7.jpg", null, 7, albumId);
        Album album = dao.findAlbumById(albumId);
        // The album folder is absent after saving photos and appears only once newPhoto runs.
        assertFalse(new File(album.getUri()).exists());

        Photo photo = album.newPhoto();
        assertTrue(new File(album.getUri()).isDirectory());
        assertEquals(8, photo.getIndexNo());
        assertEquals(albumId, photo.getAlbumId());
        assertEquals("A1_D1_8", photo.getName());
        assertEquals(Uri.fromFile(new File(album.getUri(), "A1_D1_8.jpg")), photo.getUri());

        // Each call takes the next number: after newPhoto took 8 this one takes 9, uses the album
        // name with its [订单] prefix rather than the photo name, and leaves the album's last index
        // at 9.
        assertEquals(Uri.fromFile(new File(album.getUri(), "[订单]A1_D1_9.jpg")),
                album.getNewOutputUriForPhoto());
        assertEquals(9, album.getLastPhotoIndexNo());
    }

    @Test
    public void daoUtilsCloseTheirCursorsAndReadANullDateAsNull() {
        List<Cursor> cursors = new ArrayList<Cursor>();
        // The cursor factory records every cursor the database makes, so the test can check
        // afterwards that each DaoUtils call closed its own.
        SQLiteDatabase db = SQLiteDatabase.create((d, driver, table, query) -> {
            Cursor cursor = new SQLiteCursor(driver, table, query);
            cursors.add(cursor);
            return cursor;
        });
        db.execSQL("create table t(_id integer primary key autoincrement, createdOn timestamp)");
        db.execSQL("insert into t(createdOn) values(null)");
        assertEquals(1, DaoUtils.fetchLastRowId(db, "t"));
        assertEquals(1, DaoUtils.findInt(db, "select count(*) from t", null));
        Photo photo = (Photo) DaoUtils.findByRowId(db, "t", 1, cursor -> {
            Photo p = new Photo();
            p.setCreatedOn(DaoUtils.getDateFromCursor(cursor, "createdOn"));
            return p;
        });
        // A null timestamp column reads back as a null Date.
        assertNull(photo.getCreatedOn());
        assertEquals(1, DaoUtils.list(db, "select * from t", null, cursor -> new Photo()).size());
        // One cursor per DaoUtils query above: fetchLastRowId, findInt, findByRowId and list.
        assertEquals(4, cursors.size());
        for (Cursor cursor : cursors) {
            assertTrue(cursor.isClosed());
        }
        db.close();
    }
}
