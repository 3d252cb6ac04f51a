/*
 * Writes a 1280×960 PNG to the cache directory and registers a ContentProvider under
 * MediaStore.AUTHORITY that resolves only row 7 to that file's path, so ImgUploadUtils can turn
 * picker URIs into files. The tests cover the stored source path, URI resolution and existence
 * checks, and the sizes the scaling, recompression and thumbnail helpers return.
 */
package com.lanmetor.and.tcr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Random;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ImgUploadUtilsTest {

    /** The media store as the picker's uri reaches it: one row per known picture, with its file path. */
    public static class MediaProvider extends ContentProvider {
        /**
         * The field is static because Robolectric creates the provider instance itself; setUp
         * assigns it before the provider is created.
         */
        static File picture;

        @Override public boolean onCreate() { return true; }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Each row holds one value, so this works only when the query asks for exactly one
            // column; MatrixCursor rejects a row of any other length.
            MatrixCursor cursor = new MatrixCursor(projection);
            // Any other id gives an empty cursor, which getRealPath turns into null.
            if (uri.getLastPathSegment().equals("7")) {
                cursor.addRow(new Object[] {picture.getAbsolutePath()});
            }
            return cursor;
        }

        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    private Context context;
    private File picture;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        picture = new File(context.getCacheDir(), "picked.png");
        // Every fourth pixel in both directions gets a random colour, so the PNG has real content
        // to compress.
        Bitmap bitmap = Bitmap.createBitmap(1280, 960, Bitmap.Config.ARGB_8888);
        Random random = new Random(1);
        for (int y = 0; y < 960; y += 4) {
            for (int x = 0; x < 1280; x += 4) {
                bitmap.setPixel(x, y, Color.rgb(random.nextInt(256), random.nextInt(256), random.nextInt(256)));
            }
        }
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        MediaProvider.picture = picture;
        // Registering under MediaStore.AUTHORITY makes queries for EXTERNAL_CONTENT_URI reach this
        // provider.
        Robolectric.buildContentProvider(MediaProvider.class).create(MediaStore.AUTHORITY);
    }

    @Test
    public void keepsThePickedPathAndResolvesItsFile() {
        // Before anything is stored, the source path is an empty string and no file exists.
        assertEquals("", ImgUploadUtils.getSrcPath(context));
        assertFalse(ImgUploadUtils.isFileExists(context));
        String uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/7";
        // setSrcPath returns the value it stored.
        assertEquals(uri, ImgUploadUtils.setSrcPath(context, uri));
        assertEquals(uri, ImgUploadUtils.getSrcPath(context));

        assertEquals(picture.getAbsolutePath(), ImgUploadUtils.getRealPath(context, uri));
        assertTrue(ImgUploadUtils.isFileExists(context));

        assertTrue(picture.delete());
        // Existence is checked against the disk on every call, so deleting the picture turns the
        // result false.
        assertFalse(ImgUploadUtils.isFileExists(context));
        // No row for the uri, and no provider for it at all, both give no path.
        assertNull(ImgUploadUtils.getRealPath(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/8"));
        assertNull(ImgUploadUtils.getRealPath(context, "content://nobody/1"));
    }

    @Test
    public void scalesRecompressesAndThumbnailsAPicture() {
        Bitmap scaled = ImgUploadUtils.compressBitmap(picture.getPath());
        // compressBitmap gives a quarter-size 320×240, keeping the 4:3 ratio of 1280×960.
        assertEquals(320, scaled.getWidth());
        assertEquals(240, scaled.getHeight());

        Bitmap recompressed = ImgUploadUtils.compressedImg(picture.getPath());
        // Recompression keeps the full size; a missing file gives null instead of throwing.
        assertEquals(1280, recompressed.getWidth());
        assertEquals(960, recompressed.getHeight());
        assertNull(ImgUploadUtils.compressedImg(new File(picture.getParent(), "missing.png").getPath()));

        Bitmap thumbnail = ImgUploadUtils.compressImgThumbnail(picture.getPath());
        // The thumbnail has the same 320×240 size as compressBitmap's result.
        assertEquals(320, thumbnail.getWidth());
        assertEquals(240, thumbnail.getHeight());
    }
}
