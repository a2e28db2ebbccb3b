// Stand-in for the ImagePicker library (com.ypx.imagepicker): the multi-pick configuration and the
// picking itself, done in a plain multi-choice list dialog.
package com.ypx.imagepicker.builder;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Toast;

import com.ypx.imagepicker.OnImagePickCompleteListener;
import com.ypx.imagepicker.bean.ImageItem;
import com.ypx.imagepicker.bean.MimeType;
import com.ypx.imagepicker.presenter.IPickerPresenter;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

/**
 * Offers the image and video files of the app's external files folder, the pictures folder and the
 * camera folder, newest first. The grid, camera, preview and original-size options have nothing to
 * act on in a list dialog, so their setters only keep the call chain.
 */
public class MultiPickerBuilder {
    private int maxCount = 9;
    private final Set<MimeType> mimeTypes = MimeType.ofAll();
    private final Set<MimeType> filtered = EnumSet.noneOf(MimeType.class);
    private boolean videoSinglePick;
    private boolean singleType;
    private long minVideoDuration;
    private long maxVideoDuration = Long.MAX_VALUE;

    /**
     * The presenter is not kept, whereas the library loads thumbnails and shows its tips through
     * it; this list dialog shows only file names.
     */
    public MultiPickerBuilder(IPickerPresenter presenter) {
    }

    public MultiPickerBuilder setMaxCount(int maxCount) {
        this.maxCount = maxCount;
        return this;
    }

    public MultiPickerBuilder mimeTypes(Set<MimeType> types) {
        mimeTypes.clear();
        mimeTypes.addAll(types);
        return this;
    }

    public MultiPickerBuilder filterMimeTypes(MimeType... types) {
        filtered.addAll(Arrays.asList(types));
        return this;
    }

    /** At most one video in a selection. */
    public MultiPickerBuilder setVideoSinglePick(boolean single) {
        videoSinglePick = single;
        return this;
    }

    /** A selection holds images or videos, never both. */
    public MultiPickerBuilder setSinglePickImageOrVideoType(boolean single) {
        singleType = single;
        return this;
    }

    /** Videos shorter than this (ms) are not offered; a length that cannot be read excludes none. */
    public MultiPickerBuilder setMinVideoDuration(long ms) {
        minVideoDuration = ms;
        return this;
    }

    /** Videos longer than this (ms) are not offered. */
    public MultiPickerBuilder setMaxVideoDuration(long ms) {
        maxVideoDuration = ms;
        return this;
    }

    public MultiPickerBuilder setColumnCount(int count) {
        return this;
    }

    public MultiPickerBuilder showCamera(boolean show) {
        return this;
    }

    public MultiPickerBuilder setPreview(boolean preview) {
        return this;
    }

    public MultiPickerBuilder setPreviewVideo(boolean preview) {
        return this;
    }

    /**
     * Auto-complete is ignored here: even when only one item may be chosen, the selection is
     * reported only after the confirm button is pressed.
     */
    public MultiPickerBuilder setSinglePickWithAutoComplete(boolean autoComplete) {
        return this;
    }

    public MultiPickerBuilder setOriginal(boolean original) {
        return this;
    }

    public MultiPickerBuilder setDefaultOriginal(boolean original) {
        return this;
    }

    /**
     * The mode is ignored, so a single-select mode is not enforced; only maxCount limits how many
     * rows can be checked.
     */
    public MultiPickerBuilder setSelectMode(int mode) {
        return this;
    }

    /** Shows the dialog; the listener hears of a confirmed, non-empty selection only. */
    @SuppressWarnings("deprecation")
    public void pick(final Activity activity, final OnImagePickCompleteListener listener) {
        Set<MimeType> allowed = EnumSet.noneOf(MimeType.class);
        allowed.addAll(mimeTypes);
        allowed.removeAll(filtered);
        List<File> files = new ArrayList<>();
        // Only the top level of these three folders is read, and folders inside them are skipped,
        // whereas the library finds media through the media store.
        for (File dir : new File[]{activity.getExternalFilesDir(null),
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera")}) {
            File[] list = dir == null ? null : dir.listFiles();
            if (list != null) {
                files.addAll(Arrays.asList(list));
            }
        }
        Collections.sort(files, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        final List<ImageItem> items = new ArrayList<>();
        List<String> labels = new ArrayList<>();
        for (File f : files) {
            MimeType type = f.isFile() ? MimeType.of(f.getName()) : null;
            if (type == null || !allowed.contains(type)) {
                continue;
            }
            boolean video = MimeType.ofVideo().contains(type);
            ImageItem item = new ImageItem(mediaId(activity, f), f.getAbsolutePath(), type, video ? duration(f) : 0);
            if (video && item.duration > 0 && (item.duration < minVideoDuration || item.duration > maxVideoDuration)) {
                continue;
            }
            items.add(item);
            labels.add(video ? f.getName() + "  " + item.durationFormat : f.getName());
        }

        final boolean[] checked = new boolean[items.size()];
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(MimeType.ofImage().containsAll(allowed) ? "选择图片"
                        : MimeType.ofVideo().containsAll(allowed) ? "选择视频" : "选择图片或视频")
                .setNegativeButton("取消", null);
        if (items.isEmpty()) {
            builder.setMessage("没有可选的文件").show();
            return;
        }
        builder.setMultiChoiceItems(labels.toArray(new CharSequence[0]), checked, (dialog, which, isChecked) -> {
            String refusal = isChecked ? refusal(items, checked, which) : null;
            if (refusal != null) {
                checked[which] = false;
                ((AlertDialog) dialog).getListView().setItemChecked(which, false);
                Toast.makeText(activity, refusal, Toast.LENGTH_SHORT).show();
            }
        }).setPositiveButton("确定", (dialog, which) -> {
            ArrayList<ImageItem> chosen = new ArrayList<>();
            for (int i = 0; i < checked.length; i++) {
                if (checked[i]) {
                    chosen.add(items.get(i));
                }
            }
            if (!chosen.isEmpty()) {
                listener.onImagePickComplete(chosen);
            }
        }).show();
    }

    /** Why item {@code which} may not join the other checked items, or null when it may. */
    private String refusal(List<ImageItem> items, boolean[] checked, int which) {
        int count = 0;
        boolean video = false;
        boolean image = false;
        for (int i = 0; i < checked.length; i++) {
            if (checked[i] && i != which) {
                count++;
                video |= items.get(i).isVideo();
                image |= !items.get(i).isVideo();
            }
        }
        boolean isVideo = items.get(which).isVideo();
        if (count >= maxCount) {
            return "最多选择" + maxCount + "个";
        }
        if (singleType && (isVideo ? image : video)) {
            return "图片和视频不能同时选择";
        }
        if (videoSinglePick && isVideo && video) {
            return "只能选择一个视频";
        }
        return null;
    }

    private static long mediaId(Context context, File file) {
        try (Cursor cursor = context.getContentResolver().query(MediaStore.Files.getContentUri("external"),
                new String[]{MediaStore.MediaColumns._ID}, MediaStore.MediaColumns.DATA + "=?",
                new String[]{file.getAbsolutePath()}, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getLong(0);
            }
        } catch (RuntimeException e) {
            // no media store, or no permission to read it
        }
        return -1;
    }

    private static long duration(File file) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(file.getAbsolutePath());
            String ms = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return ms == null ? 0 : Long.parseLong(ms);
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
                // nothing held
            }
        }
    }
}
