// Stand-in for the obfuscated com.nostra13.universalimageloader.core.do_ (not in universal-image-loader 1.9.5): the display options that core.a.do_ reads, written from that user.
package com.nostra13.universalimageloader.core;

import android.graphics.BitmapFactory;

import com.nostra13.universalimageloader.core.assist.ImageScaleType;

public class do_ {
    private ImageScaleType imageScaleType = ImageScaleType.IN_SAMPLE_POWER_OF_2;
    private Object extraForDownloader;
    private boolean considerExifParams;
    private BitmapFactory.Options decodingOptions = new BitmapFactory.Options();

    /** The image scale type. */
    public ImageScaleType από() {
        return imageScaleType;
    }

    /** The extra object handed to the downloader. */
    public Object if__4() {
        return extraForDownloader;
    }

    /** Whether EXIF orientation is considered. */
    public boolean κάτω() {
        return considerExifParams;
    }

    /** The decoding options. */
    public BitmapFactory.Options άλλο() {
        return decodingOptions;
    }
}
