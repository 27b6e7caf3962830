/*
 * Wraps file and MediaStore work for images: copying a file or a content Uri into a file, deleting
 * a media item or building a user consent request to delete several, and inserting or overwriting
 * JPEG images. The two image writers branch by API level. From API 30 they place the row by
 * relative path and keep it pending while the bytes are written. Below that they store an absolute
 * file path in the DATA column. copyFile and updateBitmap pass their failures to the caller
 * unchecked through rethrow.
 */
package app.mediastore;

import android.app.RecoverableSecurityException;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.IntentSender;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import com.garnomex.pipphoto.photoeffects.photocollage.photoeditor.R;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;

import media.MediaDeleter;
import media.MediaItem;

public class MediaStoreUtils {
    /**
     * Copies source into destination in one channel transfer, starting at byte 0 and covering the
     * source's current size. An existing destination is opened without append, so its old content
     * is replaced. On any failure, whichever channels were opened are closed and the original
     * throwable reaches the caller.
     */
    public static void copyFile(Context context, File source, File destination) throws IOException {
        try {
            if (!destination.exists()) {
                destination.createNewFile();
            }
            FileChannel inChannel = null;
            FileChannel outChannel = null;
            try {
                inChannel = new FileInputStream(source).getChannel();
                outChannel = new FileOutputStream(destination).getChannel();
                inChannel.transferTo(0L, inChannel.size(), outChannel);
            } catch (Throwable th) {
                if (inChannel != null) {
                    inChannel.close();
                }
                if (outChannel != null) {
                    outChannel.close();
                }
                // Rethrowing keeps the original error. The outer catch then passes it through
                // rethrow, so checked and unchecked failures both reach the caller unchanged.
                throw th;
            }
            inChannel.close();
            if (outChannel != null) {
                outChannel.close();
            }
            // Reached only after a successful copy, once both channels are closed. It is given the
            // destination's absolute path.
            new MediaDeleter(context, destination.getAbsolutePath());
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    /**
     * Copies the stream behind source into destination, creating missing parent directories and
     * replacing any old content. Exceptions are printed and the method returns, leaving whatever
     * bytes were already written. Throwables that are not Exceptions, such as Errors, still
     * propagate after both streams are closed.
     */
    public static void copyUriToFile(ContentResolver contentResolver, Uri source, File destination) {
        try {
            File parent = destination.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            InputStream inputStream = null;
            OutputStream outputStream = null;
            try {
                inputStream = new BufferedInputStream(contentResolver.openInputStream(source));
                outputStream = new BufferedOutputStream(new FileOutputStream(destination, false));
                // Copies in chunks of up to 1024 bytes. For example, a 2500-byte source may be
                // read as 1024, 1024 and 452 bytes; read then returns -1 and the loop ends.
                byte[] buffer = new byte[1024];
                int count = inputStream.read(buffer);
                while (count != -1) {
                    outputStream.write(buffer, 0, count);
                    count = inputStream.read(buffer);
                }
            } catch (IOException e) {
                // After a caught IOException, control falls through to the closes below, so both
                // streams are still released.
                e.printStackTrace();
            } catch (Throwable th) {
                try {
                    if (inputStream != null) {
                        inputStream.close();
                    }
                    if (outputStream != null) {
                        outputStream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                throw th;
            }
            if (inputStream != null) {
                inputStream.close();
            }
            // Closing the buffered output stream also flushes its remaining buffered bytes into
            // the file.
            if (outputStream != null) {
                outputStream.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes the row whose _id matches the item's id under the item's Uri. Returns null when the
     * delete runs and also for most failures. Only on API 30 and up, when the provider refuses
     * with a RecoverableSecurityException, does it return the IntentSender of the user action that
     * the exception carries, which the caller can launch to ask the user for access.
     */
    public static IntentSender deleteMedia(Context context, MediaItem mediaItem) {
        try {
            context.getContentResolver().delete(Uri.parse(mediaItem.getUri()), "_id=?", new String[]{mediaItem.getId().toString()});
            return null;
        } catch (SecurityException e) {
            if (AndroidVersions.isAtLeastAndroid11() && e instanceof RecoverableSecurityException) {
                RecoverableSecurityException securityException = (RecoverableSecurityException) e;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    return securityException.getUserAction().getActionIntent().getIntentSender();
                }
            }
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Builds one system request covering every item's Uri and returns its IntentSender for the
     * caller to launch. The items are deleted only after the user confirms. Any Exception is
     * printed and null is returned.
     */
    public static IntentSender createDeleteRequest(Context context, List<MediaItem> mediaItems) {
        try {
            ArrayList<Uri> uris = new ArrayList<>();
            for (MediaItem mediaItem : mediaItems) {
                uris.add(Uri.parse(mediaItem.getUri()));
            }
            return MediaStore.createDeleteRequest(context.getContentResolver(), uris).getIntentSender();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Inserts a JPEG at quality 90 under Pictures/<save_name> and returns its content Uri, or null
     * on any failure. modifyDate (milliseconds) is the date taken; the added and modified columns
     * hold it in seconds.
     */
    public static Uri saveBitmap(Context context, Bitmap bitmap, long modifyDate, String fileName) {
        try {
            ContentResolver cr = context.getContentResolver();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                // Here DIRECTORY_PICTURES is only a folder name, so the relative path becomes
                // Pictures/<save_name>/ once the separator is added below.
                File pictureDirectory = new File(Environment.DIRECTORY_PICTURES, context.getString(R.string.save_name));
                ContentValues contentValues = new ContentValues();
                contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
                // Seconds come from integer division, so a modifyDate of 12345 ms stores 12 and
                // drops the remainder.
                contentValues.put(MediaStore.MediaColumns.DATE_ADDED, modifyDate / 1000);
                contentValues.put(MediaStore.Images.Media.DATE_TAKEN, modifyDate);
                contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpg");
                contentValues.put(MediaStore.MediaColumns.DATE_MODIFIED, modifyDate / 1000);
                contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, pictureDirectory + File.separator);
                // IS_PENDING 1 keeps the new row out of other apps' queries until the JPEG is
                // written and the flag is cleared below.
                contentValues.put(MediaStore.Files.FileColumns.IS_PENDING, 1);
                // If insert returns null, opening the stream throws an unchecked exception, which
                // the outer catch turns into the null return.
                Uri uri = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                try {
                    OutputStream outputStream = cr.openOutputStream(uri);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, outputStream);
                    contentValues.clear();
                    contentValues.put(MediaStore.Files.FileColumns.IS_PENDING, 0);
                    cr.update(uri, contentValues, null, null);
                    outputStream.flush();
                    outputStream.close();
                    // Reached only after a successful write. It is given the content Uri string,
                    // whereas the branch below passes a file path.
                    new MediaDeleter(context, uri.toString());
                    return uri;
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    return null;
                } catch (IOException e) {
                    e.printStackTrace();
                    return null;
                }
            } else {
                // Below API 30 the public Pictures directory is used directly, and the save_name
                // folder inside it is created if missing. If that folder cannot be made, opening
                // the file throws FileNotFoundException and null is returned.
                File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), context.getString(R.string.save_name));
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                File file = new File(dir, fileName);
                String fileUrl = file.getAbsolutePath();
                ContentValues contentValues = new ContentValues();
                contentValues.put(MediaStore.MediaColumns.DATA, fileUrl);
                contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
                contentValues.put(MediaStore.MediaColumns.DATE_ADDED, modifyDate / 1000);
                contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpg");
                contentValues.put(MediaStore.MediaColumns.DATE_MODIFIED, modifyDate / 1000);
                // The row is inserted before the file exists, with DATA already pointing at the
                // path that the JPEG is then written to.
                Uri imageUri = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                try {
                    OutputStream outputStream = new FileOutputStream(file);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, outputStream);
                    cr.update(imageUri, contentValues, null, null);
                    outputStream.flush();
                    outputStream.close();
                    new MediaDeleter(context, file.getAbsolutePath());
                    return imageUri;
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    return null;
                } catch (IOException e) {
                    e.printStackTrace();
                    return null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Overwrites an existing image in place and stamps every date column with the current time
     * (taken in milliseconds, added and modified in seconds). Failures are printed and thrown to the
     * caller, except a failed write below API 30, which is only printed; on API 30 and up an image
     * that could not be opened or written is first un-hidden.
     */
    public static void updateBitmap(Context context, Bitmap bitmap, String fileName, Uri uriOld) {
        try {
            ContentResolver cr = context.getContentResolver();
            // This one timestamp feeds every date column written below, in milliseconds or divided
            // by 1000 into seconds.
            long modifyDate = System.currentTimeMillis();
            ContentValues contentValues = new ContentValues();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                File pictureDirectory = new File(Environment.DIRECTORY_PICTURES, context.getString(R.string.save_name));
                contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
                contentValues.put(MediaStore.MediaColumns.DATE_ADDED, modifyDate / 1000);
                contentValues.put(MediaStore.Images.Media.DATE_TAKEN, modifyDate);
                contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpg");
                contentValues.put(MediaStore.MediaColumns.DATE_MODIFIED, modifyDate / 1000);
                contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, pictureDirectory + File.separator);
                contentValues.put(MediaStore.Files.FileColumns.IS_PENDING, 1);
                // The metadata, including the relative path and IS_PENDING 1, is applied before
                // any bytes are written, so the image stays hidden while it is rewritten.
                cr.update(uriOld, contentValues, null, null);
                try {
                    // Mode wt truncates the old image first, so a shorter new JPEG leaves no
                    // trailing bytes of the previous one.
                    OutputStream outputStream = cr.openOutputStream(uriOld, "wt");
                    try {
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, outputStream);
                        contentValues.clear();
                        contentValues.put(MediaStore.Files.FileColumns.IS_PENDING, 0);
                        cr.update(uriOld, contentValues, null, null);
                        outputStream.flush();
                        outputStream.close();
                    } finally {
                        // Closing again in finally still releases the stream if compress or the
                        // update throws.
                        outputStream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    // Clearing IS_PENDING before rethrowing keeps a failed rewrite from staying
                    // hidden. The exception then reaches the outer catch, which prints it again
                    // and rethrows it.
                    contentValues.clear();
                    contentValues.put(MediaStore.Files.FileColumns.IS_PENDING, 0);
                    cr.update(uriOld, contentValues, null, null);
                    throw rethrow(e);
                }
            } else {
                File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), context.getString(R.string.save_name));
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                String fileUrl = new File(dir, fileName).getAbsolutePath();
                // DATA is pointed at fileName inside the public Pictures/<save_name> folder, while
                // the bytes are still written through uriOld.
                contentValues.put(MediaStore.MediaColumns.DATA, fileUrl);
                contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
                contentValues.put(MediaStore.MediaColumns.DATE_ADDED, modifyDate / 1000);
                contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpg");
                contentValues.put(MediaStore.MediaColumns.DATE_MODIFIED, modifyDate / 1000);
                cr.update(uriOld, contentValues, null, null);
                try {
                    OutputStream outputStream = cr.openOutputStream(uriOld, "wt");
                    try {
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, outputStream);
                        outputStream.flush();
                        outputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw rethrow(e);
        }
    }

    // Rethrows any throwable, checked ones included, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
