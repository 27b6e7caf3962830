/*
 * Starts a media scan of one path as soon as it is constructed.
 */
package media;

import android.content.Context;
import android.media.MediaScannerConnection;

/**
 * Despite its name it deletes nothing: it asks the media scanner to scan the given path, so the
 * media store follows a file that was written or removed.
 */
public class MediaDeleter {
    public MediaDeleter(Context context, String path) {
        // With a null callback, nothing reports when the scan ends.
        MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
    }
}
