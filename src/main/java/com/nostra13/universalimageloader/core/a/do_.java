package com.nostra13.universalimageloader.core.a;

import android.graphics.BitmapFactory.Options;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.ViewScaleType;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

/**
 * Holds the settings of one image request. Every field is final and set once in the constructor.
 */
public class do_ {
   private final ImageDownloader στοv_5;
   private final String στοv;
   private final String τομέα;
   private final ImageSize στοv_2;
   private final ImageScaleType στοv_3;
   private final ViewScaleType στοv_4;
   private final Options στοv_8;
   private final boolean στοv_7;
   private final Object στοv_6;

   public do_(String uri, String memoryCacheKey, String path, ImageSize targetSize, ViewScaleType viewScaleType, ImageDownloader downloader, DisplayImageOptions options) {
      this.στοv = uri;
      this.τομέα = memoryCacheKey;
      this.στοv_2 = targetSize;
      this.στοv_3 = options.getImageScaleType();
      this.στοv_4 = viewScaleType;
      this.στοv_5 = downloader;
      this.στοv_6 = options.getExtraForDownloader();
      this.στοv_7 = options.isConsiderExifParams();
      // Decoding options are copied field by field into a new Options object, so later changes to
      // the source do not reach this copy. Only the inBitmap and inTempStorage references are
      // shared.
      this.στοv_8 = new Options();
      Options decodingOptions = options.getDecodingOptions();
      Options target = this.στοv_8;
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
      target.inTempStorage = decodingOptions.inTempStorage;
      target.inPreferQualityOverSpeed = decodingOptions.inPreferQualityOverSpeed;
      target.inBitmap = decodingOptions.inBitmap;
      target.inMutable = decodingOptions.inMutable;
   }

   public ImageScaleType ιδιαίτερα() {
      return this.στοv_3;
   }

   public ImageSize ντροπής() {
      return this.στοv_2;
   }

   public ViewScaleType που() {
      return this.στοv_4;
   }

   /**
    * Returns the internal copy itself, so changes made by a caller do alter this request.
    */
   public Options στοv() {
      return this.στοv_8;
   }

   public String συγκινημένος() {
      return this.τομέα;
   }

   public boolean συχνά() {
      return this.στοv_7;
   }

   public ImageDownloader τομέα() {
      return this.στοv_5;
   }

   public Object του() {
      return this.στοv_6;
   }

   public String τουρισμού() {
      return this.στοv;
   }
}
