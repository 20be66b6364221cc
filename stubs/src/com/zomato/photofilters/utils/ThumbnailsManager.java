// Stand-in for the photofilters library's ThumbnailsManager: builds the filtered thumbnails.
package com.zomato.photofilters.utils;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the items added since the last clear; processThumbs turns each image into a filtered
 * thumbnail.
 */
public class ThumbnailsManager {

    /** Longest side of a thumbnail, in pixels. */
    private static final int THUMB_SIZE = 100;

    private static final List<ThumbnailItem> thumbs = new ArrayList<>();

    public static void addThumb(ThumbnailItem thumbnailItem) {
        thumbs.add(thumbnailItem);
    }

    public static void clearThumbs() {
        thumbs.clear();
    }

    /**
     * Scales each item's image to a thumbnail, runs the item's filter on it and returns the
     * items in the order they were added.
     */
    public static List<ThumbnailItem> processThumbs(Context context) {
        List<ThumbnailItem> processed = new ArrayList<>();
        for (ThumbnailItem item : thumbs) {
            float scale = (float) THUMB_SIZE / Math.max(item.image.getWidth(), item.image.getHeight());
            int w = Math.max(1, Math.round(item.image.getWidth() * scale));
            int h = Math.max(1, Math.round(item.image.getHeight() * scale));
            Bitmap thumb = Bitmap.createScaledBitmap(item.image, w, h, true);
            if (thumb == item.image) {
                thumb = item.image.copy(Bitmap.Config.ARGB_8888, true);
            }
            item.image = item.filter.processFilter(thumb);
            processed.add(item);
        }
        return processed;
    }
}
