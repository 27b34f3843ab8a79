/*
 * Checks ImageUtils' scaling, square cropping and EXIF reading on generated images, some written
 * as temporary JPEG files and some kept as bitmaps. Sizes are compared as WxH text; crop output is
 * also checked for colour, using red bands that the crop has to cut away.
 */
package com.privario.support.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

/**
 * Native graphics mode makes Bitmap, Canvas and JPEG compression do real pixel work in the test.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageUtilsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** A green image with a red band of 50 pixels at both ends of its longer side. */
    private static Bitmap banded(int w, int h) {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.GREEN);
        Paint red = new Paint();
        red.setColor(Color.RED);
        Canvas canvas = new Canvas(bitmap);
        // Bands go on the longer side, so a centred square of the shorter side holds only green.
        if (w > h) {
            canvas.drawRect(0, 0, 50, h, red);
            canvas.drawRect(w - 50, 0, w, h, red);
        } else {
            canvas.drawRect(0, 0, w, 50, red);
            canvas.drawRect(0, h - 50, w, h, red);
        }
        return bitmap;
    }

    private String jpeg(int w, int h) throws Exception {
        File file = tmp.newFile();
        FileOutputStream out = new FileOutputStream(file);
        // JPEG is lossy, so pixel colours are only checked on bitmaps, never on these files.
        banded(w, h).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        return file.getPath();
    }

    private static void assertSize(int w, int h, Bitmap bitmap) {
        assertEquals(w + "x" + h, bitmap.getWidth() + "x" + bitmap.getHeight());
    }

    @Test
    public void scalesAndCropsJpegFiles() throws Exception {
        String landscape = jpeg(800, 600);
        // The shorter side goes to 150 and the other keeps the ratio: 800x600 becomes 200x150,
        // while scaleAndCrop also trims to 150x150.
        assertSize(200, 150, ImageUtils.scale(landscape, 150));
        assertSize(150, 150, ImageUtils.scaleAndCrop(landscape, 150));
        String portrait = jpeg(600, 800);
        assertSize(150, 200, ImageUtils.scale(portrait, 150));
        assertSize(150, 150, ImageUtils.scaleAndCrop(portrait, 150));
    }

    @Test
    public void scalesAndCropsBitmaps() {
        assertSize(200, 100, ImageUtils.scale(banded(400, 200), 100));
        assertSize(100, 100, ImageUtils.scaleAndCrop(banded(400, 200), 100));
    }

    @Test
    public void cropTakesTheCentredSquareOfTheShorterSide() {
        for (Bitmap bitmap : new Bitmap[] {banded(400, 300), banded(300, 400)}) {
            // 400x300 loses (400-300)/2 = 50 pixels at each end, exactly the red bands, so both
            // opposite corners must be green.
            Bitmap square = ImageUtils.crop(bitmap);
            assertSize(300, 300, square);
            assertEquals(Color.GREEN, square.getPixel(0, 0));
            assertEquals(Color.GREEN, square.getPixel(299, 299));
        }
    }

    @Test
    public void getExifInfoReadsOrderNoOrGivesNull() throws Exception {
        Map<String, String> info = ImageUtils.getExifInfo(jpeg(80, 60));
        // The OrderNo key is present even in a JPEG that Bitmap.compress wrote without EXIF data,
        // while a missing file gives null.
        assertTrue(info.containsKey("OrderNo"));
        assertNull(ImageUtils.getExifInfo(new File(tmp.getRoot(), "missing.jpg").getPath()));
    }
}
