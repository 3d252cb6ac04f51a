/*
 * Keeps one image URI string in private SharedPreferences and shrinks decoded bitmaps. setSrcPath
 * stores the URI and getSrcPath reads it back. isFileExists chains getSrcPath, getRealPath and a
 * File check to learn whether the stored image is still on disk. The three compress methods each
 * decode a file path on their own and return a new Bitmap, or null when decoding fails, so callers
 * pass a filesystem path such as the one getRealPath resolves.
 */
package com.lanmetor.and.tcr;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class ImgUploadUtils {
    public static final String SP_NAME="tcr_ch_data";//SharedPreferences文件名
    public static final String SAVE_IMG_PATH="save_img_path";//调用摄像机或相册图片的路径保存字段

    /**
     * 获取uri路径
     * @param context
     * @return
     */
    public static String getSrcPath(Context context){
        SharedPreferences preferences = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        return preferences.getString(SAVE_IMG_PATH, "");
    }

    /**
     * 设置uri路径并返回,保存图片路径
     * @param context
     * @param uriPath
     * @return
     */
    public static String setSrcPath(Context context, String uriPath){
        SharedPreferences preferences = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(SAVE_IMG_PATH, uriPath);
        // apply() writes to disk asynchronously but updates the in-memory values at once, so the
        // read below already returns uriPath.
        editor.apply();

        return preferences.getString(SAVE_IMG_PATH, "");
    }

    public static String getRealPath(Context context,String imgPath){
        Uri uri = Uri.parse(imgPath);
        String[] proj = { MediaStore.Images.Media.DATA };
        Cursor cursor = null;
        String realPath = null;
        try {
            // Asks the content provider behind the URI for its MediaStore DATA column, which holds
            // the file path; a missing row or any thrown exception leaves realPath null.
            cursor = context.getContentResolver().query(uri, proj, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndexOrThrow(proj[0]);
                realPath = cursor.getString(index);
            }
        } catch (Exception e) {
            // 查询失败时返回null
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return realPath;
    }

    public static boolean isFileExists(Context context){
        String realPath = getRealPath(context,getSrcPath(context));
        // A null path from a failed query counts as missing without touching the filesystem.
        return realPath != null && new File(realPath).exists();
    }

    /**
     * 压缩像素,样例
     * @param imgPath
     * @return
     */
    public static Bitmap compressBitmap(String imgPath){
        Bitmap srcBitmap = BitmapFactory.decodeFile(imgPath);
        if (srcBitmap == null) {
            return null;
        }
        int width = srcBitmap.getWidth();
        int height = srcBitmap.getHeight();
        float targetWidth = 320;
        // Both scale factors equal 320/width, because dividing ratioHeight by height cancels
        // height; a 1280x960 image gets 0.25 on each axis and becomes 320x240 with its aspect
        // ratio kept.
        float ratio = targetWidth / width;
        float ratioHeight = height * targetWidth / width;

        Matrix matrix = new Matrix();
        matrix.postScale(ratio, ratioHeight / height);
        return Bitmap.createBitmap(srcBitmap, 0, 0, width, height, matrix, true);
    }

    /**
     * 压缩图片质量
     * @param srcPath
     * @return
     */
    public static Bitmap compressedImg(String srcPath){
        Bitmap bitmap = null;
        try (FileInputStream in = new FileInputStream(srcPath)) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if(null==bitmap){
            return null;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG,100,baos);
        // Starts from quality 100 and re-encodes at 90, 80, 70, 60 and 50 while the JPEG exceeds
        // 100 KB in whole kilobytes, so 101 KB or more; the size check runs after each encode, so
        // the quality-50 result is kept even if it is still larger.
        for(int i=90;baos.toByteArray().length/1024>100&&i>=50;i-=10){//保证质量不低于50
            Log.d("unity", "compressedImg: "+baos.toByteArray().length/1024);
            baos.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG,i,baos);
        }
        ByteArrayInputStream is=new ByteArrayInputStream(baos.toByteArray());
        // Decoding the bytes again yields a bitmap with the JPEG loss applied but the same pixel
        // dimensions as the source.
        return BitmapFactory.decodeStream(is);
    }

    /**
     * 压缩图片缩略图
     *
     * @param imgPath
     * @return
     */
    public static Bitmap compressImgThumbnail(String imgPath) {
        Bitmap srcBitmap = BitmapFactory.decodeFile(imgPath);
        if (srcBitmap == null) {
            return null;
        }
        int height = srcBitmap.getHeight();
        int width = srcBitmap.getWidth();
        final int maxWidth=320;
        // Integer arithmetic keeps the source aspect ratio: 1280x960 gives 320*960/1280 = 240, so
        // extractThumbnail's center crop trims at most a rounding sliver and mainly scales.
        int newHeight = maxWidth * height / width;
        return ThumbnailUtils.extractThumbnail(srcBitmap, maxWidth, newHeight);
    }


}
