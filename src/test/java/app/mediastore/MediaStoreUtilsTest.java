/*
 * Registers a provider that refuses deletes, then checks that MediaStoreUtils.deleteMedia returns
 * null instead of throwing when given an item whose uri points at that provider.
 */
package app.mediastore;

import static org.junit.Assert.assertNull;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import media.MediaItem;

@RunWith(RobolectricTestRunner.class)
public class MediaStoreUtilsTest {
    /** A store that refuses every delete with a plain SecurityException, which offers the user no approval. */
    public static class RefusingProvider extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
        /**
         * Every delete ends here whatever the uri or selection, so the outcome does not depend on
         * the item's id.
         */
        @Override public int delete(Uri uri, String s, String[] a) { throw new SecurityException("not yours"); }
    }

    @Test
    public void plainRefusalToDeleteAsksNothingAndDoesNotThrow() {
        // The authority refusing matches the host of the item's uri below, so the resolver routes
        // the delete to this provider.
        Robolectric.setupContentProvider(RefusingProvider.class, "refusing");
        MediaItem item = new MediaItem();
        item.setId(7);
        item.setUri("content://refusing/images/7");
        assertNull(MediaStoreUtils.deleteMedia(RuntimeEnvironment.getApplication(), item));
    }
}
