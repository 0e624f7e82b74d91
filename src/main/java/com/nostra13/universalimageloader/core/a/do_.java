/*
 * Bundles the inputs one image decode needs: source uri, cache key, target size, scale types,
 * downloader with its extra object, EXIF flag and decoding options. The constructor takes the
 * scale type, downloader extra and EXIF flag from the given DisplayImageOptions. It copies that
 * object's decoding options field by field into a new Options, so later changes to either Options
 * object do not reach the other. After construction every field is final and is read back through
 * plain getters.
 */
package com.nostra13.universalimageloader.core.a;

import android.graphics.BitmapFactory.Options;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.ViewScaleType;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

public class do_ {
   private final ImageDownloader downloader;
   private final String uri;
   private final String memoryCacheKey;
   private final ImageSize targetSize;
   private final ImageScaleType imageScaleType;
   private final ViewScaleType viewScaleType;
   private final Options decodingOptions;
   private final boolean considerExifParams;
   private final Object extraForDownloader;

   public do_(String uri, String memoryCacheKey, String path, ImageSize targetSize, ViewScaleType viewScaleType, ImageDownloader downloader, DisplayImageOptions options) {
      this.uri = uri;
      this.memoryCacheKey = memoryCacheKey;
      this.targetSize = targetSize;
      this.imageScaleType = options.getImageScaleType();
      this.viewScaleType = viewScaleType;
      this.downloader = downloader;
      this.extraForDownloader = options.getExtraForDownloader();
      this.considerExifParams = options.isConsiderExifParams();
      // A fresh Options is built so callers of getDecodingOptions can change it, for example its
      // inSampleSize, without touching the options held by DisplayImageOptions; options and its
      // decoding options must be non-null because both are dereferenced here.
      this.decodingOptions = new Options();
      Options decodingOptions = options.getDecodingOptions();
      Options target = this.decodingOptions;
      target.inDensity = decodingOptions.inDensity;
      target.inDither = decodingOptions.inDither;
      target.inInputShareable = decodingOptions.inInputShareable;
      target.inJustDecodeBounds = decodingOptions.inJustDecodeBounds;
      target.inPreferredConfig = decodingOptions.inPreferredConfig;
      target.inPurgeable = decodingOptions.inPurgeable;
      target.inSampleSize = decodingOptions.inSampleSize;
      target.inScaled = decodingOptions.inScaled;
      target.inScreenDensity = decodingOptions.inScreenDensity;
      target.inTargetDensity = decodingOptions.inTargetDensity;
      // inTempStorage and inBitmap are references, so the temp buffer and the reusable bitmap are
      // shared with the source options rather than duplicated.
      target.inTempStorage = decodingOptions.inTempStorage;
      target.inPreferQualityOverSpeed = decodingOptions.inPreferQualityOverSpeed;
      target.inBitmap = decodingOptions.inBitmap;
      target.inMutable = decodingOptions.inMutable;
   }

   public ImageScaleType getImageScaleType() {
      return this.imageScaleType;
   }

   public ImageSize getTargetSize() {
      return this.targetSize;
   }

   public ViewScaleType getViewScaleType() {
      return this.viewScaleType;
   }

   /**
    * Returns the per-instance copy itself, so changes made through it persist for this object.
    */
   public Options getDecodingOptions() {
      return this.decodingOptions;
   }

   public String getMemoryCacheKey() {
      return this.memoryCacheKey;
   }

   public boolean shouldConsiderExifParams() {
      return this.considerExifParams;
   }

   public ImageDownloader getDownloader() {
      return this.downloader;
   }

   public Object getExtraForDownloader() {
      return this.extraForDownloader;
   }

   public String getUri() {
      return this.uri;
   }
}
