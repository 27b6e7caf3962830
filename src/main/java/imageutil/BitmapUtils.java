/*
 * Loads images from a file path or a content Uri as downsampled bitmaps, turned upright by the
 * EXIF angle from ExifHelper, and adds small helpers for file names, random integers and saving.
 * Both decode methods follow the same path: read only the bounds, swap width and height when
 * extraRotation is 90 or 270, choose a subsample only when the image exceeds the halved target and
 * the source is larger than 500 KiB, decode, apply the EXIF rotation, then any extra rotation, and
 * finally shrink with scaleBitmap. Each intermediate bitmap is recycled once a distinct
 * replacement exists, so the caller holds only the returned one. Exceptions are caught and printed
 * instead of thrown.
 */
package imageutil;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import app.mediastore.ExifHelper;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Random;

/**
 * 功能: 提供Bitmap加载工具方法
 */
public class BitmapUtils {

    /**
     * 获取不带扩展名的文件名
     */
    public static String getFileNameWithoutExtension(String filePath) {
        // Only a forward slash counts as a separator, so a path that uses only backslashes, or a
        // bare name such as b.jpg, has no separator and gives null.
        int separatorIndex = filePath.lastIndexOf("/");
        // A dot that sits in a directory name lies before the separator and gives null, e.g.
        // /a.b/c has separator 4 and dot 2. A missing dot gives -1, which is also smaller. A
        // hidden name such as /x/.cfg gives an empty string.
        int dotIndex = filePath.lastIndexOf(".");
        // 文件名或后缀名不存在
        if (separatorIndex == -1 || dotIndex < separatorIndex)
            return null;
        // Returns the text between the last slash and the last dot, e.g. /sdcard/a/b.c.jpg gives
        // b.c. A path with no slash, or no dot after it, gives null.
        return filePath.substring(separatorIndex + 1, dotIndex);
    }

    /**
     * 生成指定范围内的随机数
     */
    public static int randomInt(int min, int max) {
        // A new Random is built on each call. max equal to min always returns min. max below min
        // gives a bound of zero or less, which nextInt rejects with IllegalArgumentException, and
        // a range wider than int overflows the bound the same way.
        Random random = new Random();
        // Each value from min to max, both included, is equally likely. Example: min=3 and max=10
        // take 0..7 from nextInt and add 3, giving 3..10.
        return random.nextInt(max - min + 1) + min;
    }

    /**
     * 获取不带扩展名的显示名称
     */
    public static String getDisplayName(ContentResolver resolver, Uri uri) {
        String displayName = null;
        // A null projection asks the provider for all of its columns, and DISPLAY_NAME is then
        // looked up by name.
        Cursor cursor = resolver.query(uri, null, null, null, null);

        if (cursor != null) {
            try {
                // getColumnIndex returns -1 when the provider has no display-name column.
                int index = cursor.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME);
                cursor.moveToFirst();
                String name = cursor.getString(index);
                // Splitting keeps the text before the first dot, unlike
                // getFileNameWithoutExtension, which cuts at the last one: IMG.2020.jpg gives IMG
                // here. A name without a dot comes back whole, and one that starts with a dot
                // gives an empty string.
                displayName = name.split("\\.")[0];
            } finally {
                // The finally block closes the cursor even when a read above throws; that
                // exception still propagates to the caller.
                cursor.close();
            }
        }
        // Stays null only when the resolver returned no cursor.
        return displayName;
    }

    /**
     * 缩放bitmap，并回收原图
     */
    private static Bitmap scaleBitmap(int w, int h, int reqWidth, int reqHeight, Bitmap bitmap) {
        // 按比例缩放到指定大小以内
        float scale = Math.max(w/(float)reqWidth, h/(float)reqHeight);
        // The larger of the two ratios is used as the divisor, so both sides end up within the box
        // and the aspect ratio is kept. Example: 1000x750 into 540x960 gives ratios 1.85 and 0.78,
        // scale 1.85, and a 540x405 bitmap. The casts truncate toward zero.
        int newW = (int) (w/scale);
        int newH = (int) (h/scale);
        // The true flag turns on bilinear filtering, which smooths the result when shrinking.
        Bitmap newBitmap = Bitmap.createScaledBitmap(bitmap, newW, newH, true);
        // The input bitmap is recycled here, so callers must use only the returned bitmap
        // afterwards.
        bitmap.recycle();
        return newBitmap;
    }

    /**
     * 根据路径加载图片
     * extraRotation 大于0时，在按EXIF方向旋转之后再额外旋转该角度；目标尺寸取 reqWidth、reqHeight 的一半
     */
    public static Bitmap decodeSampledFile(String path, int extraRotation, int reqWidth, int reqHeight) {

        // Integer division rounds down, e.g. 1080 becomes 540 and 1081 also becomes 540.
        reqWidth = reqWidth/2;
        reqHeight = reqHeight/2;

        Bitmap result = null;

        try {

            BitmapFactory.Options options = new BitmapFactory.Options();
            // A bounds-only pass allocates no pixels. It fills outWidth and outHeight, which
            // decide below whether and how far to subsample.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            int w, h;
            // A 90 or 270 degree extra rotation swaps the sides of the final image, so the fit
            // test runs in the orientation the caller will receive. Only extraRotation is
            // considered here, because the EXIF angle is read later.
            if (extraRotation == 90 || extraRotation == 270) {
                w = options.outHeight;
                h = options.outWidth;
            } else {
                w = options.outWidth;
                h = options.outHeight;
            }

            // A positive extraRotation takes the path with an extra rotation. Zero or a negative value
            // only applies the EXIF correction.
            if (extraRotation > 0) {
                Bitmap bmp = null;

                boolean scale = false;

                // 目标比原图大小时
                if (w <= reqWidth && h <= reqHeight) {

                    // An image that already fits both halved targets is decoded at full size with
                    // default options.
                    bmp = BitmapFactory.decodeFile(path);

                } else {

                    // In this branch at least one ratio is above 1, because at least one side
                    // exceeds its target.
                    float widthScale = w / (float)reqWidth;
                    float heightScale = h / (float)reqHeight;
                    options.inJustDecodeBounds = false;
                    File file = new File(path);
                    // File.length returns 0 for a missing file, so such a path never enables
                    // subsampling.
                    long fileLength = file.length();
                    // 如果文件大于500K，则做下压缩
                    if (fileLength > 500*1024) {
                        // The larger ratio is truncated to an int, and the decoder rounds a sample
                        // size down to a power of two. Example: 4000x3000 against 540x960 gives
                        // ratios 7.41 and 3.13, so 7, which decodes as 4 at 1000x750. Setting
                        // scale lets the later step shrink that to fit exactly.
                        options.inSampleSize = (int) Math.max(widthScale, heightScale);
                        // Files of 500 KiB or less decode at full size and leave scale false, so
                        // they are never shrunk afterwards, however large their pixel size.
                        scale = true;
                    }
                    // The same options object is reused with inJustDecodeBounds now false, so this
                    // call returns real pixels at the chosen sample size.
                    bmp = BitmapFactory.decodeFile(path, options);
                }

                // A failed decode returns null and leaves result null.
                if (bmp != null) {
                    // 获取图片方向
                    int exif = ExifHelper.getRotationFromPath(path);
                    // Only 90, 180 or 270 trigger an orientation correction; any other returned
                    // value skips straight to the extra rotation alone.
                    if (exif == 270 || exif == 180 || exif == 90) {
                        Matrix matrix = new Matrix();
                        // createBitmap moves the rotated content back into positive coordinates,
                        // so a 90 or 270 turn yields a bitmap with width and height swapped.
                        matrix.setRotate(exif);
                        Bitmap rotated;
                        try {
                            rotated = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
                        } catch (OutOfMemoryError e) {
                            rotated = null;
                            e.printStackTrace();
                            try {
                                // After a first OutOfMemoryError the retry rotates the whole
                                // image at half width and half height. A second OutOfMemoryError
                                // makes the method return null.
                                matrix.postScale(0.5f, 0.5f);
                                rotated = Bitmap.createBitmap(bmp, 0, 0,
                                        bmp.getWidth(), bmp.getHeight(), matrix, true);
                            } catch (OutOfMemoryError retryError) {
                                rotated = null;
                                retryError.printStackTrace();
                                return null;
                            }
                        } catch (Exception e) {
                            // Any other exception leaves rotated null, and the else branch below
                            // then applies only extraRotation to the unrotated decode.
                            rotated = null;
                            e.printStackTrace();
                        }
                        if (rotated != null) {
                            // createBitmap can return its source when the transform changes
                            // nothing. Recycling is therefore skipped when both references are the
                            // same object, or the bitmap still in use would be freed.
                            if (bmp != rotated) {
                                bmp.recycle();
                            }
                            try {
                                Matrix m = new Matrix();
                                // extraRotation is applied after the orientation correction, as a second
                                // rotation of the already upright bitmap.
                                m.postRotate(extraRotation);
                                result = Bitmap.createBitmap(rotated, 0, 0, rotated.getWidth(), rotated.getHeight(), m, true);
                                if (result != null) {
                                    if (rotated != result) {
                                        rotated.recycle();
                                    }
                                    int bw = result.getWidth();
                                    int bh = result.getHeight();
                                    // The fit test runs on the final, doubly rotated size, and
                                    // only when subsampling was used, so a small file is returned
                                    // at its decoded size.
                                    if ((bw > reqWidth || bh > reqHeight) && scale) {
                                        result = scaleBitmap(bw, bh, reqWidth, reqHeight, result);
                                    }

                                } else {
                                    int bw = rotated.getWidth();
                                    int bh = rotated.getHeight();
                                    if ((bw > reqWidth || bh > reqHeight) && scale) {
                                        result = scaleBitmap(bw, bh, reqWidth, reqHeight, rotated);
                                    }
                                }
                            } catch (Exception e) {
                                // An exception here is printed and leaves result as it was before
                                // this block.
                                e.printStackTrace();
                            }
                        } else {
                            // Reached when the EXIF rotation failed with a non-memory exception;
                            // the decoded bitmap then gets only the extra rotation.
                            try {
                                Matrix m = new Matrix();
                                m.postRotate(extraRotation);
                                result = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), m, true);
                                if (result != null) {
                                    if (bmp != result) {
                                        bmp.recycle();
                                    }
                                    int bw = result.getWidth();
                                    int bh = result.getHeight();
                                    if ((bw > reqWidth || bh > reqHeight) && scale) {
                                        result = scaleBitmap(bw, bh, reqWidth, reqHeight, result);
                                    }

                                } else {
                                    int bw = bmp.getWidth();
                                    int bh = bmp.getHeight();
                                    if ((bw > reqWidth || bh > reqHeight) && scale) {
                                        result = scaleBitmap(bw, bh, reqWidth, reqHeight, bmp);
                                    }
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        // No EXIF correction applies, so the decoded bitmap takes only the extra
                        // rotation before the same fit check.
                        try {
                            Matrix m = new Matrix();
                            m.postRotate(extraRotation);
                            result = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), m, true);
                            if (result != null) {
                                if (bmp != result) {
                                    bmp.recycle();
                                }
                                int bw = result.getWidth();
                                int bh = result.getHeight();
                                if ((bw > reqWidth || bh > reqHeight) && scale) {
                                    result = scaleBitmap(bw, bh, reqWidth, reqHeight, result);
                                }

                            } else {
                                int bw = bmp.getWidth();
                                int bh = bmp.getHeight();
                                if ((bw > reqWidth || bh > reqHeight) && scale) {
                                    result = scaleBitmap(bw, bh, reqWidth, reqHeight, bmp);
                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

            } else {

                // Same sizing rules as above, without the second rotation; w and h were swapped
                // above only for exactly 90 or 270.
                Bitmap bitmap = null;
                boolean scale = false;
                if (w <= reqWidth && h <= reqHeight) {
                    bitmap = BitmapFactory.decodeFile(path);
                } else {
                    float widthScale = w / (float)reqWidth;
                    float heightScale = h / (float)reqHeight;
                    options.inJustDecodeBounds = false;
                    File file = new File(path);
                    long fileLength = file.length();
                    if (fileLength > 500*1024) {
                        // Same sample-size rule as the other branch: the truncated larger ratio,
                        // rounded down to a power of two by the decoder.
                        options.inSampleSize = (int) Math.max(widthScale, heightScale);
                        scale = true;
                    }
                    bitmap = BitmapFactory.decodeFile(path, options);
                }

                if (bitmap != null) {
                    int exif = ExifHelper.getRotationFromPath(path);
                    if (exif == 270 || exif == 180 || exif == 90) {
                        Matrix matrix = new Matrix();
                        matrix.setRotate(exif);
                        Bitmap rotated;
                        try {
                            rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                        } catch (OutOfMemoryError e) {
                            rotated = null;
                            e.printStackTrace();
                            try {
                                matrix.postScale(0.5f, 0.5f);
                                rotated = Bitmap.createBitmap(bitmap, 0, 0,
                                        bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                            } catch (OutOfMemoryError retryError) {
                                rotated = null;
                                retryError.printStackTrace();
                                return null;
                            }
                        } catch (Exception e) {
                            rotated = null;
                            e.printStackTrace();
                        }
                        if (rotated != null) {
                            if (bitmap != rotated) {
                                bitmap.recycle();
                            }
                            // The upright bitmap is the result unless the size check below
                            // replaces it with a shrunken copy.
                            result = rotated;
                            int bw = rotated.getWidth();
                            int bh = rotated.getHeight();
                            if ((bw > reqWidth || bh > reqHeight) && scale)
                                result = scaleBitmap(bw, bh, reqWidth, reqHeight, rotated);
                        } else {
                            int bw = bitmap.getWidth();
                            int bh = bitmap.getHeight();
                            if ((bw > reqWidth || bh > reqHeight) && scale)
                                result = scaleBitmap(bw, bh, reqWidth, reqHeight, bitmap);
                        }

                    } else {
                        // Without an EXIF turn, the decoded bitmap itself is returned when it fits
                        // or when no subsampling was applied.
                        int bw = bitmap.getWidth();
                        int bh = bitmap.getHeight();
                        if ((bw > reqWidth || bh > reqHeight) && scale)
                            result = scaleBitmap(bw, bh, reqWidth, reqHeight, bitmap);
                        else
                            result = bitmap;
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * 根据Uri加载图片
     * extraRotation 大于0时，在按EXIF方向旋转之后再额外旋转该角度；目标尺寸取 reqWidth、reqHeight 的一半
     */
    public static Bitmap decodeSampledUri(Context context, Uri uri, int extraRotation, int reqWidth, int reqHeight) {

        reqWidth = reqWidth/2;
        reqHeight = reqHeight/2;

        Bitmap result = null;
        try {
            // openFileDescriptor throws FileNotFoundException when the Uri cannot be opened; the
            // outer catch prints it and the method returns null.
            ParcelFileDescriptor parcelFileDescriptor =
                    context.getContentResolver().openFileDescriptor(uri, "r");
            FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // decodeFileDescriptor leaves the descriptor's position where it was, so the same
            // descriptor can be decoded again below for the pixels. The empty Rect only receives
            // padding data.
            BitmapFactory.decodeFileDescriptor(fileDescriptor, new Rect(), options);
            int w, h;
            if (extraRotation == 90 || extraRotation == 270) {
                w = options.outHeight;
                h = options.outWidth;
            } else {
                w = options.outWidth;
                h = options.outHeight;
            }

            if (extraRotation > 0) {
                Bitmap bmp = null;
                boolean scale = false;

                // 目标比原图大小时
                if (w <= reqWidth && h <= reqHeight) {

                    // Full-size decode of an image that already fits both halved targets; no size
                    // check on the file is made in this case.
                    bmp = BitmapFactory.decodeFileDescriptor(fileDescriptor);

                } else {
                    float widthScale = w / (float)reqWidth;
                    float heightScale = h / (float)reqHeight;
                    options.inJustDecodeBounds = false;
                    // The size of the opened file, whatever the Uri's scheme. Only where the
                    // descriptor has no size (a pipe) are the bytes readable without blocking
                    // counted instead.
                    long fileLength = parcelFileDescriptor.getStatSize();
                    // getStatSize returns a negative value when the size is unknown, which
                    // triggers the fallback through a separate input stream. If that fails too,
                    // the value stays negative and subsampling is skipped.
                    if (fileLength < 0) {
                        try (InputStream inputStream = context.getContentResolver().openInputStream(uri)) {
                            fileLength = inputStream.available();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // 如果文件大小大于500K，则压缩
                    if (fileLength > 500*1024) {
                        // Same rule as in decodeSampledFile: the larger ratio, truncated, then
                        // rounded down by the decoder to a power of two.
                        options.inSampleSize = (int) Math.max(widthScale, heightScale);
                        scale = true;
                    }

                    // With bounds-only mode off, this second pass over the same descriptor returns
                    // pixels at the chosen sample size.
                    bmp = BitmapFactory.decodeFileDescriptor(fileDescriptor, new Rect(), options);
                }
                // The descriptor is closed after the last decode and before the EXIF read, which
                // receives the context and Uri rather than this descriptor.
                parcelFileDescriptor.close();

                if (bmp != null) {
                    // The angle is read through the Uri rather than a path, and as in
                    // decodeSampledFile only 90, 180 or 270 cause a rotation.
                    int exif = ExifHelper.getRotationFromUri(context, uri);
                    if (exif == 270 || exif == 180 || exif == 90) {
                        Matrix matrix = new Matrix();
                        matrix.setRotate(exif);
                        Bitmap rotated;
                        try {
                            rotated = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
                        } catch (OutOfMemoryError e) {
                            rotated = null;
                            e.printStackTrace();
                            try {
                                matrix.postScale(0.5f, 0.5f);
                                rotated = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
                            } catch (OutOfMemoryError retryError) {
                                rotated = null;
                                retryError.printStackTrace();
                                return null;
                            }
                        } catch (Exception e) {
                            rotated = null;
                            e.printStackTrace();
                        }
                        if (rotated != null) {
                            // Recycled only when createBitmap produced a new object, so a bitmap
                            // still in use is never freed.
                            if (bmp != rotated) {
                                bmp.recycle();
                            }
                            try {
                                Matrix m = new Matrix();
                                m.postRotate(extraRotation);
                                result = Bitmap.createBitmap(rotated, 0, 0, rotated.getWidth(), rotated.getHeight(), m, true);
                                if (result != null) {
                                    if (rotated != result) {
                                        rotated.recycle();
                                    }
                                    int bw = result.getWidth();
                                    int bh = result.getHeight();
                                    // Shrinking applies only when subsampling was chosen and the
                                    // doubly rotated bitmap still exceeds a target side.
                                    if ((bw > reqWidth || bh > reqHeight) && scale) {
                                        result = scaleBitmap(bw, bh, reqWidth, reqHeight, result);
                                    }

                                } else {
                                    int bw = rotated.getWidth();
                                    int bh = rotated.getHeight();
                                    if ((bw > reqWidth || bh > reqHeight) && scale) {
                                        result = scaleBitmap(bw, bh, reqWidth, reqHeight, rotated);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            // The EXIF rotation failed with a non-memory exception, so only
                            // extraRotation is applied to the decoded bitmap.
                            try {
                                Matrix m = new Matrix();
                                m.postRotate(extraRotation);
                                result = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), m, true);
                                if (result != null) {
                                    if (bmp != result) {
                                        bmp.recycle();
                                    }
                                    int bw = result.getWidth();
                                    int bh = result.getHeight();
                                    if ((bw > reqWidth || bh > reqHeight) && scale) {
                                        result = scaleBitmap(bw, bh, reqWidth, reqHeight, result);
                                    }

                                } else {
                                    int bw = bmp.getWidth();
                                    int bh = bmp.getHeight();
                                    if ((bw > reqWidth || bh > reqHeight) && scale) {
                                        result = scaleBitmap(bw, bh, reqWidth, reqHeight, bmp);
                                    }
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        // No EXIF correction is needed; the decoded bitmap is turned by
                        // extraRotation and then fitted.
                        try {
                            Matrix m = new Matrix();
                            m.postRotate(extraRotation);
                            result = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), m, true);
                            if (result != null) {
                                if (bmp != result) {
                                    bmp.recycle();
                                }
                                int bw = result.getWidth();
                                int bh = result.getHeight();
                                if ((bw > reqWidth || bh > reqHeight) && scale) {
                                    result = scaleBitmap(bw, bh, reqWidth, reqHeight, result);
                                }

                            } else {
                                int bw = bmp.getWidth();
                                int bh = bmp.getHeight();
                                if ((bw > reqWidth || bh > reqHeight) && scale) {
                                    result = scaleBitmap(bw, bh, reqWidth, reqHeight, bmp);
                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

            } else {

                // This branch covers a zero or negative extraRotation and applies only the EXIF
                // correction.
                Bitmap bitmap = null;
                boolean scale = false;
                if (w <= reqWidth && h <= reqHeight) {
                    bitmap = BitmapFactory.decodeFileDescriptor(fileDescriptor);
                } else {
                    float widthScale = w / (float)reqWidth;
                    float heightScale = h / (float)reqHeight;
                    options.inJustDecodeBounds = false;
                    // Same size lookup as above: a negative stat size falls back to the stream's
                    // available count.
                    long fileLength = parcelFileDescriptor.getStatSize();
                    if (fileLength < 0) {
                        try (InputStream inputStream = context.getContentResolver().openInputStream(uri)) {
                            fileLength = inputStream.available();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (fileLength > 500*1024) {
                        options.inSampleSize = (int) Math.max(widthScale, heightScale);
                        scale = true;
                    }
                    bitmap = BitmapFactory.decodeFileDescriptor(fileDescriptor, new Rect(), options);
                }
                // The descriptor is closed here too, after both decodes and before the EXIF
                // lookup.
                parcelFileDescriptor.close();

                if (bitmap != null) {
                    int exif = ExifHelper.getRotationFromUri(context, uri);
                    if (exif == 270 || exif == 180 || exif == 90) {
                        Matrix matrix = new Matrix();
                        matrix.setRotate(exif);
                        Bitmap rotated;
                        try {
                            rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                        } catch (OutOfMemoryError e) {
                            rotated = null;
                            e.printStackTrace();
                            try {
                                matrix.postScale(0.5f, 0.5f);
                                rotated = Bitmap.createBitmap(bitmap, 0, 0,
                                        bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                            } catch (OutOfMemoryError retryError) {
                                rotated = null;
                                retryError.printStackTrace();
                                return null;
                            }
                        } catch (Exception e) {
                            rotated = null;
                            e.printStackTrace();
                        }
                        if (rotated != null) {
                            if (bitmap != rotated) {
                                bitmap.recycle();
                            }
                            // The upright bitmap is returned unless the check below shrinks it
                            // with scaleBitmap, which also recycles it.
                            result = rotated;
                            int bw = rotated.getWidth();
                            int bh = rotated.getHeight();
                            if ((bw > reqWidth || bh > reqHeight) && scale)
                                result = scaleBitmap(bw, bh, reqWidth, reqHeight, rotated);
                        } else {
                            int bw = bitmap.getWidth();
                            int bh = bitmap.getHeight();
                            if ((bw > reqWidth || bh > reqHeight) && scale)
                                result = scaleBitmap(bw, bh, reqWidth, reqHeight, bitmap);
                        }

                    } else {
                        int bw = bitmap.getWidth();
                        int bh = bitmap.getHeight();
                        // Returns the decoded bitmap unchanged when it fits or when the source was
                        // small enough to skip subsampling.
                        if ((bw > reqWidth || bh > reqHeight) && scale)
                            result = scaleBitmap(bw, bh, reqWidth, reqHeight, bitmap);
                        else
                            result = bitmap;
                    }
                }
            }
        } catch (Exception e) {
            // An exception anywhere above is printed, and the method returns result as far as it
            // was set, otherwise null.
            e.printStackTrace();
        }

        return result;
    }

    /**
     * 保存图片
     */
    public static boolean saveBitmap(Bitmap bitmap, Bitmap.CompressFormat format, File file) {

        // Any existing file is removed first. The boolean from delete is not checked, so a failed
        // delete is not detected here.
        if (file.exists())
            file.delete();

        // try-with-resources closes the stream on both the success and the failure path.
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Quality 100 asks lossy formats for their highest setting; PNG is lossless and
            // ignores the value.
            boolean written = bitmap.compress(format, 100, out);
            out.flush();
            // compress returns false when the encoder fails, in which case the file may exist but
            // be empty or partial.
            return written;
        } catch (Exception e) {
            e.printStackTrace();
            // False tells the caller that no image was saved.
            return false;
        }
    }
}
