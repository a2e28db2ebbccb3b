/*
 * Produces a JPEG thumbnail for a video in the media store and returns the file's path. It first
 * asks the media store for the MINI_KIND thumbnail of that id. If there is none, it looks up the
 * video's file path by id and builds a thumbnail from the file. The bitmap is written to the cache
 * directory as thumb_<id>.jpg, replacing any earlier file on every call.
 */
package com.milavel.base.utils;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 本地视频的缩略图
 */
public final class ThumnailUtil {
    private ThumnailUtil() {
    }

    /**
     * 取媒体库中视频的缩略图, 写入缓存目录并返回其路径; 取不到时返回 null
     */
    @SuppressWarnings("deprecation")
    public static String getThumbnailPathForLocalFile(Context context, long id) {
        File out = new File(context.getCacheDir(), "thumb_" + id + ".jpg");
        Bitmap bitmap = MediaStore.Video.Thumbnails.getThumbnail(context.getContentResolver(), id,
                MediaStore.Video.Thumbnails.MINI_KIND, null);
        // Fallback: read the DATA column (the file path) of the row whose _ID matches; with no
        // cursor or no row, path stays null.
        if (bitmap == null) {
            String path = null;
            Cursor cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Video.Media.DATA}, MediaStore.Video.Media._ID + "=?",
                    new String[]{String.valueOf(id)}, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    path = cursor.getString(0);
                }
                cursor.close();
            }
            if (path != null) {
                bitmap = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Video.Thumbnails.MINI_KIND);
            }
        }
        // Neither source gave a bitmap, so no file is written.
        if (bitmap == null) {
            return null;
        }
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(out);
            if (bitmap != null) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 85, fos);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            StreamUtil.close(fos);
        }
        return out.getAbsolutePath();
    }
}
