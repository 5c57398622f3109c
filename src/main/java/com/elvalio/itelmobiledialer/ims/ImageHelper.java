/*
 * Finds profile image files and decodes them at a reduced size: a bounds-only pass reads the
 * dimensions, and a second pass decodes with the chosen sample size.
 */
package com.elvalio.itelmobiledialer.ims;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

/**
 * Profile pictures of subscribers, kept as files in the app's files folder.
 */
public class ImageHelper {

    /**
     * filesDir/profile_NUMBER.jpg; the file need not exist.
     */
    public static File getProfileImageFile(Context context, String number) {
        return new File(context.getFilesDir(), "profile_" + number + ".jpg");
    }

    /**
     * Decodes the image at a power-of-two reduction that still covers width x height. A width or
     * height of 0 (a view not laid out yet) decodes at full size. Returns null if it cannot be
     * decoded.
     */
    public static Bitmap decodeSampledBitmap(String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // This pass only fills outWidth and outHeight; no pixels are decoded.
        BitmapFactory.decodeFile(path, options);

        int inSampleSize = 1;
        if (width > 0 && height > 0) {
            // For a 4000x3000 image and a 1000x750 view the size goes to 2, then 4; 8 would give
            // 500 wide, too small, so the image is decoded at 1000x750.
            while (options.outWidth / (inSampleSize * 2) >= width
                    && options.outHeight / (inSampleSize * 2) >= height) {
                inSampleSize *= 2;
            }
        }
        options.inSampleSize = inSampleSize;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }
}
