/*
 * Reads an image's EXIF orientation, and decodes images from a file path or a content Uri without
 * applying that rotation. Both decode methods make two passes: first they read only the bounds,
 * then sampleSize picks a power of two from those bounds, then they decode for real. The rotation
 * lookups map the EXIF tag to degrees through toDegrees, and they turn any failure to read it into
 * 0.
 */
package app.mediastore;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import androidx.exifinterface.media.ExifInterface;

import java.io.IOException;
import java.io.InputStream;

/**
 * EXIF rotation of an image in degrees (only 0, 90, 180 or 270; 0 without EXIF data) and decodes
 * that leave the pixels unrotated, sampled down so the longer side stays within MAX_SIDE.
 */
public class ExifHelper {
    private static final int MAX_SIDE = 2048;

    public static int getOrientation(String path) {
        try {
            // A missing or unreadable file is reported as no rotation.
            return toDegrees(new ExifInterface(path));
        } catch (IOException | RuntimeException e) {
            return 0;
        }
    }

    public static int getRotationFromPath(String path) {
        return getOrientation(path);
    }

    public static int getRotationFromUri(Context context, Uri uri) {
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            return toDegrees(new ExifInterface(in));
        } catch (IOException | RuntimeException e) {
            return 0;
        }
    }

    /** The unrotated bitmap of the file at path, or null when it can't be decoded. */
    public static Bitmap decodeBitmapFromPath(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, this call returns no bitmap but fills outWidth and
        // outHeight, which sampleSize needs.
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = sampleSize(options);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    /** The unrotated bitmap of the image at uri, or null when it can't be read or decoded. */
    public static Bitmap decodeBitmapFromUri(Context context, Uri uri) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // A content stream can't be rewound, so the bounds pass and the real decode each open
            // a stream of their own.
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, options);
            }
            options.inSampleSize = sampleSize(options);
            options.inJustDecodeBounds = false;
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                return BitmapFactory.decodeStream(in, null, options);
            }
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    private static int toDegrees(ExifInterface exif) {
        switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
            case ExifInterface.ORIENTATION_ROTATE_90:
            // Mirrored orientations count as the rotation they are grouped with, and their flip is
            // ignored.
            case ExifInterface.ORIENTATION_TRANSPOSE:
                return 90;
            case ExifInterface.ORIENTATION_ROTATE_180:
            case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                return 180;
            case ExifInterface.ORIENTATION_ROTATE_270:
            case ExifInterface.ORIENTATION_TRANSVERSE:
                return 270;
            default:
                // NORMAL, FLIP_HORIZONTAL, UNDEFINED and any other value give 0.
                return 0;
        }
    }

    /** The power of two that brings the longer side of the bounds in options within MAX_SIDE. */
    private static int sampleSize(BitmapFactory.Options options) {
        int sample = 1;
        // Integer division. For a 5000x3000 image: 5000/1 and 5000/2 = 2500 are both above 2048,
        // while 5000/4 = 1250 is not, so the sample size is 4.
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
            sample *= 2;
        }
        return sample;
    }
}
