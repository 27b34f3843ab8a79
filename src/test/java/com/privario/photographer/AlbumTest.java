/*
 * Checks Album's static naming helpers and its item-value lookup on a fixed list of three mode
 * items, without any database.
 */
package com.privario.photographer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import java.io.File;
import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.List;

public class AlbumTest {
    private static AlbumModeItem item(long modeItemId, String value, boolean partOfFileName) {
        AlbumModeItem item = new AlbumModeItem();
        item.setModeItemId(modeItemId);
        item.setValue(value);
        item.setPartOfFileName(partOfFileName);
        return item;
    }

    @Test
    public void albumNamesJoinTheFlaggedItemValues() {
        // Only flagged items join the photo name, and an empty value turns into unnamed, so these
        // three items yield 123_unnamed.
        List<AlbumModeItem> items = Arrays.asList(item(21, "123", true), item(23, "hidden", false),
                item(22, "", true));
        assertEquals("123_unnamed", Album.generateNameForPhoto(items));
        assertEquals("unnamed", Album.generateNameForPhoto(null));
        assertEquals("[订单]123_unnamed", Album.generateAlbumName("订单", items));
        assertEquals("[常规]a_b", Album.generateAlbumName("常规", "a_b"));
        // GregorianCalendar months count from zero, so 11 is December and the date folder reads
        // 20261218.
        assertEquals("/r" + File.separator + "CCPHOTO" + File.separator + "20261218" + File.separator + "n",
                Album.generateAlbumUri("n", "/r", new GregorianCalendar(2026, 11, 18).getTime()));

        Album album = new Album();
        // Lookup before any list is set gives null rather than throwing; once set, it also finds
        // items that are not flagged for the file name.
        assertNull(album.findAlbumModeItemValue(21));
        album.setAlbumModeItemList(items);
        assertEquals("hidden", album.findAlbumModeItemValue(23));
        assertNull(album.findAlbumModeItemValue(99));
    }
}
