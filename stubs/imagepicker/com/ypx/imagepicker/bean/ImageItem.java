// Stand-in for the ImagePicker library (com.ypx.imagepicker): one picked image or video.
package com.ypx.imagepicker.bean;

import java.util.Locale;

/** A picked file: its media-store id (-1 when the media store does not know it), path and type. */
public class ImageItem {
    public long id;
    public String path;
    public String mimeType;
    /** Length of a video in milliseconds; 0 for images or when it cannot be read. */
    public long duration;
    /** The duration as "mm:ss" (or "h:mm:ss"); empty for images. */
    public String durationFormat;

    public ImageItem(long id, String path, MimeType type, long duration) {
        this.id = id;
        this.path = path;
        this.mimeType = type.mime;
        this.duration = duration;
        long s = duration / 1000;
        this.durationFormat = !isVideo() ? "" : s >= 3600
                ? String.format(Locale.ROOT, "%d:%02d:%02d", s / 3600, s / 60 % 60, s % 60)
                : String.format(Locale.ROOT, "%02d:%02d", s / 60, s % 60);
    }

    public boolean isVideo() {
        return mimeType.startsWith("video/");
    }

    public String getPath() {
        return path;
    }
}
