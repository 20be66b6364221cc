// Stand-in for the photofilters library's ThumbnailItem: one filter preview in the filter strip.
package com.zomato.photofilters.utils;

import android.graphics.Bitmap;

import com.zomato.photofilters.imageprocessors.Filter;

public class ThumbnailItem {
    public String filterName;
    public Bitmap image;
    /** Starts as an empty filter, which leaves the image unchanged. */
    public Filter filter = new Filter();
}
