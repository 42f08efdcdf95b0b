/*
 * Decodes encoded image bytes into a Bitmap sized for a requested width and height under an
 * ImageView scale type. decode first reads only the bounds and calls computeTargetSize once per
 * axis for the final size. It then picks a power-of-two subsample with computeSampleSize to limit
 * memory during decoding, and scales down any result still larger than the target. A 0 by 0
 * request skips all of this and decodes at full size.
 */
package app.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import ad.image.decode.ImageDecoder;

/**
 * 图片裁剪，缩放辅助类
 * 依赖以下类库
 * 1. {@link ad.image.decode.ImageDecoder}
 */
public class BitmapDecoder implements ImageDecoder {
  
  public final Bitmap.Config config;
  public final int reqWidth;
  public final int reqHeight;
  public final ImageView.ScaleType scaleType;
  
  public BitmapDecoder(int reqWidth, int reqHeight, ImageView.ScaleType scaleType, Bitmap.Config
      config) {
    this.config = config;
    this.reqWidth = reqWidth;
    this.reqHeight = reqHeight;
    this.scaleType = scaleType;
  }
  
  @Override
  public Bitmap decode(byte[] data) {
    final BitmapFactory.Options options = new BitmapFactory.Options();
    int targetWidth;
    int targetHeight;
    Bitmap bitmap;
    // Both requested sizes zero means no constraint: decode at native size, applying only the
    // pixel config.
    if ((reqWidth == 0) && (reqHeight == 0)) {
      options.inPreferredConfig = config;
      bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
    } else {
      // Bounds-only pass: fills outWidth and outHeight without allocating pixels.
      options.inJustDecodeBounds = true;
      BitmapFactory.decodeByteArray(data, 0, data.length, options);
      int decodedWidth = options.outWidth;
      int decodedHeight = options.outHeight;
      targetWidth = computeTargetSize(reqWidth, reqHeight, decodedWidth, decodedHeight, scaleType);
      // Same helper with the axes swapped; each call treats its first requested and decoded pair
      // as the axis being computed.
      targetHeight = computeTargetSize(reqHeight, reqWidth, decodedHeight, decodedWidth, scaleType);
      options.inJustDecodeBounds = false;
      options.inPreferredConfig = config;
      // Subsampling only shrinks by powers of two, so the decoded bitmap may still exceed the
      // target.
      options.inSampleSize = computeSampleSize(decodedWidth, decodedHeight, targetWidth, targetHeight);
      bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
      // Resizes only when the bitmap is larger on some axis, so smaller images are never upscaled.
      // The original is recycled once the scaled copy exists. A null from undecodable data is
      // returned as null.
      if (bitmap != null && (bitmap.getWidth() > targetWidth || bitmap.getHeight() > targetHeight)) {
        Bitmap newBitmap = Bitmap.createScaledBitmap(bitmap, targetWidth, targetHeight, true);
        bitmap.recycle();
        bitmap = newBitmap;
      }
    }
    
    return bitmap;
  }
  
  /**
   * Returns the final length on one axis. FIT_XY uses the requested length directly. With one side
   * unrequested, the other side keeps the aspect ratio. Otherwise CENTER_CROP covers both
   * requested sides, and any other type fits inside them. For a 1000x500 image at 200x200 under
   * CENTER_CROP, width gets aspect 0.5, 200*0.5=100<200, so 400; height gets aspect 2, 400≥200, so
   * 200. Under FIT_CENTER the same request gives 200x100.
   */
  public static int computeTargetSize(int reqSize, int otherReqSize, int decodedSize,
      int decodedOtherSize, ImageView.ScaleType scaleType) {
    if ((reqSize == 0) && (otherReqSize == 0)) {
      return decodedSize;
    } else if (scaleType == ImageView.ScaleType.FIT_XY) {
      if (reqSize == 0) {
        return decodedSize;
      }
      return reqSize;
    } else if (reqSize == 0) {
      double ratio = (double) otherReqSize / decodedOtherSize;
      return (int) (decodedSize * ratio);
    } else if (otherReqSize == 0) {
      return reqSize;
    } else {
      double aspectRatio = (double) decodedOtherSize / decodedSize;
      if (scaleType == ImageView.ScaleType.CENTER_CROP) {
        if (reqSize * aspectRatio < otherReqSize) {
          return (int) (otherReqSize / aspectRatio);
        } else {
          return reqSize;
        }
      } else if (reqSize * aspectRatio > otherReqSize) {
        return (int) (otherReqSize / aspectRatio);
      } else {
        return reqSize;
      }
    }
  }
  
  /**
   * Finds the largest power of two n with n*2 no more than the smaller shrink ratio, so neither
   * side drops below its target. For 4000x3000 to 400x200 the ratios are 10 and 15, and n climbs
   * 1, 2, 4, 8. That decodes to 500x375.
   */
  public static int computeSampleSize(int decodedWidth, int decodedHeight, int reqWidth,
      int reqHeight) {
    float n = 1.0F;
    double scale = Math.min((double) decodedWidth / reqWidth, (double) decodedHeight / reqHeight);
    while (n * 2 <= scale) {
      n *= 2;
    }
    return (int) n;
  }
}
