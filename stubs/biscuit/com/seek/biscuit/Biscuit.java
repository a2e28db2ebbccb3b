// Stand-in for the Biscuit image compression library (com.seek.biscuit).
package com.seek.biscuit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Compresses images to JPEG files in the app's cache folder (biscuit/), scaled down by powers of two
 * until the longer side is at most {@link #MAX_SIDE} pixels, on a worker thread.
 */
public class Biscuit {
    private static final int MAX_SIDE = 1920;
    private static final int QUALITY = 80;

    private final File outDir;
    private final List<String> paths;
    private final OnCompressCompletedListener listener;

    private Biscuit(Builder builder) {
        outDir = builder.outDir;
        paths = builder.paths;
        listener = builder.listener;
    }

    public static Builder with(Context context) {
        return new Builder(context);
    }

    /** Compresses every path; a file that cannot be read or written is left out of the result. */
    public void asyncCompress() {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            final CompressResult result = new CompressResult();
            outDir.mkdirs();
            for (int i = 0; i < paths.size(); i++) {
                String out = compress(paths.get(i), new File(outDir, System.currentTimeMillis() + "_" + i + ".jpg"));
                if (out != null) {
                    result.mSuccessPaths.add(out);
                }
            }
            if (listener != null) {
                main.post(() -> listener.onCompressCompleted(result));
            }
        }, "biscuit").start();
    }

    private static String compress(String path, File out) {
        // only a readable file is an image to compress; a server URL of a kept photo is left out
        File source = new File(path);
        if (!source.isFile() || !source.canRead()) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int sample = 1;
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
            sample *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        boolean written;
        try (OutputStream os = new FileOutputStream(out)) {
            written = bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, os);
        } catch (IOException e) {
            written = false;
        } finally {
            bitmap.recycle();
        }
        if (!written) {
            out.delete();
        }
        return written ? out.getAbsolutePath() : null;
    }

    public static class Builder {
        private final File outDir;
        private final List<String> paths = new ArrayList<>();
        private OnCompressCompletedListener listener;

        Builder(Context context) {
            outDir = new File(context.getCacheDir(), "biscuit");
        }

        public Builder path(List<String> paths) {
            this.paths.addAll(paths);
            return this;
        }

        public Builder listener(OnCompressCompletedListener listener) {
            this.listener = listener;
            return this;
        }

        public Biscuit build() {
            return new Biscuit(this);
        }
    }
}
