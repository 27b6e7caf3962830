/*
 * Shares a snapshot of a view. An AsyncRunner task draws the view into a bitmap and saves it as a
 * timestamped JPEG through MediaStoreUtils.saveBitmap. On success it shows an interstitial through
 * the app's ads manager, and that callback opens ShareActivitySingle with the saved MediaItem and
 * finishes the activity. A null result shows an error toast instead. The static pendingTask is the
 * only shared state: shareView starts a task only while it is null, and onPostExecute and onError
 * set it back to null.
 */
package app.mediastore;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.garnomex.pipphoto.photoeffects.photocollage.photoeditor.ShareActivitySingle;
import com.garnomex.pipphoto.photoeffects.photocollage.photoeditor.application.PhotoCollageEditorApplication;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import async.AsyncRunner;
import media.MediaItem;

public class ShareHelper {
    private static AsyncRunner.Task<Uri> pendingTask;

    /**
     * From API 24 the first entry of the configuration's locale list is used; older versions read
     * the single locale field.
     */
    public static Locale getLocale(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return context.getResources().getConfiguration().getLocales().get(0);
        }
        return context.getResources().getConfiguration().locale;
    }

    private static void createTask(Activity activity, View view, int unused) {
        pendingTask = new AsyncRunner.Task<Uri>() {
            // Set in doInBackground and read later by openShareScreen as the shared item's name.
            private String fileName;

            private void openShareScreen(Uri uri, Activity activity) {
                try {
                    MediaItem mediaItem = new MediaItem();
                    mediaItem.setUri(uri.toString());
                    mediaItem.setName(this.fileName);
                    Intent intent = new Intent(activity.getApplicationContext(), ShareActivitySingle.class);
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("media_object", mediaItem);
                    intent.putExtras(bundle);
                    activity.startActivity(intent);
                    activity.finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override 
            public void onError(Throwable t) {
                super.onError(t);
                ShareHelper.setPendingTask(null);
            }

            @Override
            public Uri doInBackground() {
                try {
                    Bitmap captureBitmap = ShareHelper.captureBitmap(activity, view);
                    // The name is the current time as year-month-day_hour-minute-second plus
                    // .jpeg, formatted in the device locale. Two saves within the same second
                    // therefore get the same name.
                    this.fileName = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", ShareHelper.getLocale(activity.getApplicationContext())).format(new Date()) + ".jpeg";
                    return MediaStoreUtils.saveBitmap(activity.getApplicationContext(), captureBitmap, System.currentTimeMillis(), this.fileName);
                } catch (Exception e) {
                    // Any failure, such as createBitmap rejecting a view with zero width or
                    // height, yields null and so leads to the error toast.
                    e.printStackTrace();
                    return null;
                }
            }

            @Override 
            public void onPostExecute(Uri uri) {
                try {
                    // Cleared first, so a new share can start even if showing the ad or the share
                    // screen fails.
                    ShareHelper.setPendingTask(null);
                    if (uri != null) {
                        PhotoCollageEditorApplication.getInstance().getAdsManager().showInterstitial(() -> {
                            openShareScreen(uri, activity);
                        }, 1);
                    } else {
                        Toast.makeText(activity.getApplicationContext(), "Error occurred", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
    }

    public static void shareView(Activity activity, View view, int unused) {
        // While a task is pending, another call does nothing: the pending task saves and shares
        // once.
        if (pendingTask == null) {
            createTask(activity, view, unused);
            AsyncRunner.execute(pendingTask);
        }
    }

    private static Bitmap captureView(Activity activity, View view) {
        // The bitmap takes the view's current laid-out size. A view not yet measured has zero
        // width or height, and createBitmap throws for it.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return new BitmapDrawable(activity.getResources(), bitmap).getBitmap();
    }

    static void setPendingTask(AsyncRunner.Task<Uri> task) {
        pendingTask = task;
    }

    static Bitmap captureBitmap(Activity activity, View view) {
        return captureView(activity, view);
    }
}
