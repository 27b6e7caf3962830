/*
 * Shows the app's saved images from two MediaStore buckets in a two-column grid, opens one for
 * sharing on click, and lets the user select several for deletion. onCreate loads the list on an
 * RxJava io thread through loadMedia, and builds ArtGridAdapter on the main thread only when that
 * stream completes. Selection changes from the adapter fill selectedMedia and switch the toolbar
 * between its title state and its delete state. The confirmation dialog picks a delete path by
 * selection size and Android version: it either runs a delete task at once or launches a system
 * IntentSender whose result comes back through onActivityResult. mediaList and the adapter are
 * kept at matching indexes, and pendingTask lets only one delete task run at a time.
 */
package com.garnomex.pipphoto.photoeffects.photocollage.photoeditor;

import android.app.Dialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.mediastore.AndroidVersions;
import app.mediastore.MediaStoreUtils;
import app.picker.AssetCatalog;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import com.garnomex.pipphoto.photoeffects.photocollage.photoeditor.application.PhotoCollageEditorApplication;

import network.NetworkUtils;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import media.MediaDeleter;
import media.MediaItem;

import async.AsyncRunner;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Objects;

public class GalleryActivity extends AppCompatActivity implements ArtGridAdapter.ArtItemListener {
    
    /**
     * Backing list for the grid, handed to ArtGridAdapter and to ShareActivity. Every removal here
     * is paired with adapter.removeItem at the same index, so grid positions keep mapping to the
     * same items.
     */
    private final ArrayList<MediaItem> mediaList = new ArrayList<>();
    private GridLayoutManager layoutManager;
    /**
     * Grid scroll state read from the saved bundle, applied in onComplete once the adapter exists,
     * because restoring it before the grid has items would have nothing to scroll to.
     */
    private Parcelable savedPosition;
    private ArtGridAdapter adapter;
    private ImageView deleteImageView;
    private TextView emptyText, deleteCount, creationsText;
    private ImageView backImageView;
    private ImageView cancelImageView;
    private CompositeDisposable disposables = new CompositeDisposable();
    private ImageView backgroundBlur;
    private RecyclerView recyclerView;
    private AdView adView;
    private FrameLayout bannerFrameLayout;
    /**
     * Items the user has marked for deletion. Any non-empty value means the screen is in selection
     * mode. It is saved and restored across recreation under "deleteMediaList".
     */
    private ArrayList<MediaItem> selectedMedia = new ArrayList<>();
    /**
     * Non-null while a delete task is in flight. Each of the three delete methods returns without
     * doing anything while it is set, and each task clears it in onPostExecute and in onError.
     */
    private AsyncRunner.Task<Boolean> pendingTask;
    /**
     * Weak references to this activity. They are used for the dialog context and the adapter
     * listener.
     */
    private WeakReference<Context> contextRef;
    private WeakReference<ArtGridAdapter.ArtItemListener> listenerRef;

    /**
     * Seed stream that emits a single value, so the map to loadMedia in onCreate runs exactly once
     * per subscription.
     */
    private static Observable<String> createCreationsTask() {
        return Observable.just("CreationsTask");
    }

    private void initViews() {
        try {
            bannerFrameLayout = findViewById(R.id.banner_ad_frame_layout);
            recyclerView = findViewById(R.id.creationsRecyclerView);
            // Two columns. The application context is enough here because the layout manager only
            // needs it to build its layout.
            layoutManager = new GridLayoutManager(getApplicationContext(), 2);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            backgroundBlur = findViewById(R.id.backgroundBlurLayer);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showBannerAd() {
        // A null size from the ads manager means no banner is shown, so the frame is collapsed
        // instead of keeping empty space above or below the grid.
        AdSize adSize = PhotoCollageEditorApplication.getInstance().getAdsManager().getBannerAdSize();
        if (adSize != null) {
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) bannerFrameLayout.getLayoutParams();
            // The frame is sized to the ad's pixel height before loading, so the layout does not
            // jump when the ad arrives.
            params.height = adSize.getHeightInPixels(getApplicationContext());
            bannerFrameLayout.setLayoutParams(params);
            adView = new AdView(getApplicationContext());
            adView.setAdUnitId(getString(R.string.ad_banner));
            adView.setAdSize(adSize);
            // The listener gets the activity itself and reaches the frame and view through the
            // static accessors at the end of this class.
            adView.setAdListener(new GalleryBannerAdListener(this));
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        } else {
            bannerFrameLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Applies the deletions that ShareActivity reports in its result. Each reported item is looked
     * up by id with a linear search, and the first match is removed from mediaList and from the
     * adapter at the same index. Reported ids with no match are skipped. Example: list ids [7,4,2]
     * with "deleted_list" ids [4] gives matchIndex 1, leaving [7,2]. When the list ends up empty,
     * the empty-state text is shown.
     */
    private void removeDeletedItems(Intent data) {
        try {
            ArrayList<MediaItem> deletedItems = data.getParcelableArrayListExtra("deleted_list");
            if (deletedItems != null && deletedItems.size() > 0) {
                for (int i = 0; i < deletedItems.size(); i++) {
                    int matchIndex = -1;
                    long id = deletedItems.get(i).getId();
                    for (int j = 0; j < mediaList.size(); j++) {
                        // getId returns a boxed value, so it is unboxed with longValue to compare
                        // by number rather than by object identity.
                        if (mediaList.get(j).getId().longValue() == id) {
                            matchIndex = j;
                            break;
                        }
                    }
                    if (matchIndex > -1) {
                        mediaList.remove(matchIndex);
                        adapter.removeItem(matchIndex);
                    }
                }
                if (mediaList.size() == 0) {
                    emptyText.setVisibility(View.VISIBLE);
                }
                // The extra's list is cleared once it has been applied, so those items are not
                // processed again.
                deletedItems.clear();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs when the user confirms in the dialog. With one selected item,
     * MediaStoreUtils.deleteMedia is tried first. A null result goes straight to deleteSingleFile
     * to update the list. A non-null IntentSender asks the system for consent under request code
     * 10036. With more items, Android 11 and later get one bulk delete request under 10055, and
     * older versions run deleteFilesWithoutPermission. With nothing selected, only the dialog is
     * dismissed. The view argument is not used.
     */
    private void deleteSelected(Dialog dialog, View v) {
        try {
            if (selectedMedia != null && selectedMedia.size() == 1) {
                IntentSender intentSender = MediaStoreUtils.deleteMedia(getApplicationContext(), selectedMedia.get(0));
                if (intentSender == null) {
                    try {
                        deleteSingleFile();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    startIntentSenderForResult(intentSender, 10036, null, 0, 0, 0, null);
                }
            } else if (selectedMedia != null && selectedMedia.size() > 1) {
                if (AndroidVersions.isAtLeastAndroid11()) {
                    IntentSender intentSender = MediaStoreUtils.createDeleteRequest(getApplicationContext(), selectedMedia);
                    if (intentSender != null) {
                        startIntentSenderForResult(intentSender, 10055, null, 0, 0, 0, null);
                    }
                } else {
                    deleteFilesWithoutPermission();
                }
            }
            // The dialog is dismissed whichever path was taken, including after launching a system
            // prompt, so it is not left on screen behind the prompt.
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shared by the dialog's "no" button. The view argument is not used. An exception from dismiss
     * is caught and printed.
     */
    private static void dismissDialog(Dialog dialog, View v) {
        try {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showDeleteConfirmation(View v) {
        try {
            // The dialog needs the activity context rather than the application context, because a
            // dialog window must belong to an activity.
            Context ctx = contextRef.get();
            Dialog dialog = new Dialog(ctx);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            View dialogView = getLayoutInflater().inflate(R.layout.delete_confirmation_dialog, null);
            dialog.setContentView(dialogView);
            dialog.setCancelable(true);
            // Throws when the dialog has no window. The catch below then swallows it and no dialog
            // appears.
            Objects.requireNonNull(dialog.getWindow());
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.getWindow().setGravity(Gravity.CENTER);

            FrameLayout yes = dialogView.findViewById(R.id.yes_text);
            FrameLayout no = dialogView.findViewById(R.id.no_text);
            yes.setOnClickListener(yesView -> deleteSelected(dialog, yesView));
            no.setOnClickListener(noView -> dismissDialog(dialog, noView));

            // Showing a dialog on a finishing activity fails, so the dialog is simply dropped in
            // that case.
            if (!isFinishing()) {
                dialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Leaves selection mode: it restores the title and back button, hides the delete toolbar,
     * clears the adapter's marks and empties selectedMedia. onBackPressed does the same steps
     * inline.
     */
    private void resetSelectionUi() {
        try {
            deleteImageView.setVisibility(View.GONE);
            deleteCount.setVisibility(View.GONE);
            cancelImageView.setVisibility(View.GONE);
            creationsText.setVisibility(View.VISIBLE);
            backImageView.setVisibility(View.VISIBLE);
            adapter.setSelectionMode(false);
            adapter.clearSelection();
            selectedMedia.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onCancelClick(View v) {
        // The 250 ms delay runs the reset after the tap has been handled, rather than in the
        // middle of it.
        new Handler(Looper.getMainLooper()).postDelayed(this::resetSelectionUi, 250);
    }

    /**
     * Hands the whole list and the tapped position to ShareActivity with request code 1. That
     * screen can report deletions in "deleted_list", which onActivityResult feeds to
     * removeDeletedItems.
     */
    private void openShareActivity(int imagePosition) {
        try {
            Intent shareIntent = new Intent(getApplicationContext(), ShareActivity.class);
            Bundle bundle = new Bundle();
            bundle.putParcelableArrayList("media_list", mediaList);
            shareIntent.putExtras(bundle);
            shareIntent.putExtra("imagePosition", imagePosition);
            startActivityForResult(shareIntent, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadBannerIfAllowed() {
        // A banner is requested only when the consent manager reports enabled and a network is
        // available. Otherwise the frame keeps its layout size and stays empty.
        boolean shouldShowBanner = PhotoCollageEditorApplication.getInstance().getConsentManager().isEnabled() && NetworkUtils.isNetworkAvailable(getApplicationContext());
        if (shouldShowBanner) {
            // Posting to the frame defers showBannerAd until the frame has been attached and laid
            // out, so its layout params can be read and changed.
            bannerFrameLayout.post(this::showBannerAd);
        }
    }

    /**
     * Runs on the io scheduler. It refills mediaList from MediaStore rows whose bucket matches
     * either of the two names and whose display name ends in .jpg, .jpeg or .png; other rows are
     * skipped. The argument is the seed string and is ignored, and the return value is always 0.
     * If an exception is thrown partway, the catch keeps whatever rows were already added.
     */
    private int loadMedia(String unused) {
        try {
            String[] projection = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DISPLAY_NAME};
            String selection = MediaStore.Images.Media.BUCKET_DISPLAY_NAME + "=? OR " + MediaStore.Images.Media.BUCKET_DISPLAY_NAME + "=? ";
            String[] selectionArgs = {"PIP Camera Photo Frames Collage Editor", "PIP Photo Frames Collage Editor"};
            // Rows arrive newest first by DATE_TAKEN. The reverse below changes that order on
            // Android 11 and later.
            String sortOrder = MediaStore.Images.Media.DATE_TAKEN + " DESC";
            Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, selection, selectionArgs, sortOrder);
            if (cursor != null) {
                mediaList.clear();
                // Iterates by explicit position over the whole cursor count, so every row is
                // visited once.
                for (int i = 0; i < cursor.getCount(); i++) {
                    cursor.moveToPosition(i);
                    int nameIndex = cursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME);
                    String displayName = cursor.getString(nameIndex);
                    if (!displayName.endsWith(".jpg") && !displayName.endsWith(".jpeg") && !displayName.endsWith(".png")) {
                        // unsupported file extension
                    } else {
                        int idIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID);
                        long id = cursor.getLong(idIndex);
                        // Builds the item's content URI from its _ID. The same _ID is also stored
                        // as the item id, and removeDeletedItems matches on that id.
                        Uri contentUri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
                        MediaItem mediaItem = new MediaItem();
                        mediaItem.setUri(contentUri.toString());
                        mediaItem.setName(displayName);
                        mediaItem.setId(id);
                        mediaList.add(mediaItem);
                    }
                }
                cursor.close();
            }
            if (mediaList.size() > 0 && AndroidVersions.isAtLeastAndroid11()) {
                // Example: rows dated 3, 2, 1 (newest first) become 1, 2, 3 on Android 11 and
                // later, while older versions keep 3, 2, 1.
                Collections.reverse(mediaList);
            }
            return 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Deletes only selectedMedia[0]. The background side posts the change of mediaList to the UI
     * thread, where the matching adapter removal follows with the same index.
     */
    private void deleteSingleFile() {
        try {
            if (pendingTask == null) {
                // The task is created only when no other delete is running; a second call while
                // one is pending is ignored.
                pendingTask = new AsyncRunner.Task<Boolean>() {
                    private void removeItemAt(int index) {
                        try {
                            // Adapter removal is wrapped on its own, so a failing adapter call
                            // does not stop the rest of the UI update.
                            adapter.removeItem(index);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        // Clearing the guard on error lets a later delete start again.
                        pendingTask = null;
                    }

                    @Override
                    public Boolean doInBackground() {
                        // The list and the adapter are read on the UI thread, so they change there.
                        runOnUiThread(() -> {
                            try {
                                // indexOf finds the selected item in the list. The index is
                                // captured before the removal and reused for the adapter, so both
                                // drop the same position.
                                int index = mediaList.indexOf(selectedMedia.get(0));
                                if (index > -1) {
                                    String filePath = mediaList.get(index).getPath();
                                    mediaList.remove(index);
                                    // The deleter is built and not kept. Its constructor is the
                                    // only call made on it, with the path read before the list
                                    // entry is removed.
                                    new MediaDeleter(getApplicationContext(), filePath);
                                    // Posting the adapter removal again puts it after the list
                                    // change has already happened.
                                    runOnUiThread(() -> removeItemAt(index));
                                }
                                selectedMedia.clear();
                                adapter.setSelectionMode(false);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        });
                        // The result is null and onPostExecute ignores it. Completion only means
                        // the UI work has been posted.
                        return null;
                    }

                    @Override
                    public void onPostExecute(Boolean result) {
                        try {
                            // The guard is cleared first, so a new delete can start even if the UI
                            // updates below throw.
                            pendingTask = null;
                            deleteImageView.setVisibility(View.GONE);
                            deleteCount.setVisibility(View.GONE);
                            cancelImageView.setVisibility(View.GONE);
                            creationsText.setVisibility(View.VISIBLE);
                            backImageView.setVisibility(View.VISIBLE);
                            // The empty-state text appears when the last image has gone. The grid
                            // itself is left to the adapter removal.
                            if (mediaList.size() == 0) {
                                emptyText.setVisibility(View.VISIBLE);
                            }
                            Toast.makeText(getApplicationContext(), getString(R.string.deleted_successfully), Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                };
                AsyncRunner.execute(pendingTask);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Used for multi-item deletes below Android 11. Each selected item goes through
     * MediaStoreUtils.deleteMedia on the background thread. Only items for which it returns null
     * leave mediaList, through a UI-thread post. Items that return an IntentSender are not
     * launched here and stay in the list.
     */
    private void deleteFilesWithoutPermission() {
        try {
            if (pendingTask == null) {
                // Records each removed position in removal order, so onPostExecute can replay the
                // same removals on the adapter.
                ArrayList<Integer> indexList = new ArrayList<>();
                pendingTask = new AsyncRunner.Task<Boolean>() {
                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        pendingTask = null;
                    }

                    @Override
                    public Boolean doInBackground() {
                        try {
                            for (int i = 0; i < selectedMedia.size(); i++) {
                                MediaItem item = selectedMedia.get(i);
                                if (MediaStoreUtils.deleteMedia(getApplicationContext(), item) == null) {
                                    // The list and the adapter are read on the UI thread, so they
                                    // change there.
                                    runOnUiThread(() -> {
                                        int index = mediaList.indexOf(item);
                                        if (index > -1) {
                                            // Positions are taken after the earlier removals.
                                            // Example: list [A,B,C,D] with B and D selected
                                            // records 1, then 2 (D after B is gone), and replaying
                                            // removeItem(1) then removeItem(2) on the adapter
                                            // gives the same [A,C].
                                            indexList.add(index);
                                            String filePath = mediaList.get(index).getPath();
                                            mediaList.remove(index);
                                            new MediaDeleter(getApplicationContext(), filePath);
                                        }
                                    });
                                }
                            }
                            // The selection is cleared only after the loop, so selectedMedia is
                            // not emptied while it is still being iterated.
                            runOnUiThread(() -> {
                                adapter.setSelectionMode(false);
                                selectedMedia.clear();
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return null;
                    }

                    @Override
                    public void onPostExecute(Boolean result) {
                        try {
                            pendingTask = null;
                            // Replays the recorded positions in the same order they were taken
                            // from mediaList, keeping the adapter in step with the list.
                            for (Integer index : indexList) {
                                adapter.removeItem(index);
                            }
                            deleteImageView.setVisibility(View.GONE);
                            deleteCount.setVisibility(View.GONE);
                            cancelImageView.setVisibility(View.GONE);
                            creationsText.setVisibility(View.VISIBLE);
                            backImageView.setVisibility(View.VISIBLE);
                            if (mediaList.size() == 0) {
                                emptyText.setVisibility(View.VISIBLE);
                            }
                            // The index list is emptied after use.
                            indexList.clear();
                            Toast.makeText(getApplicationContext(), getString(R.string.deleted_successfully), Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                };
                AsyncRunner.execute(pendingTask);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs after the user has approved the Android 11+ bulk delete request (code 10055). The files
     * are already handled by that request, so this only drops the selected items from mediaList
     * and the adapter. No MediaDeleter is created.
     */
    private void deleteAllSelected() {
        try {
            if (pendingTask == null) {
                ArrayList<Integer> indexList = new ArrayList<>();
                pendingTask = new AsyncRunner.Task<Boolean>() {
                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        pendingTask = null;
                    }

                    @Override
                    public Boolean doInBackground() {
                        // The list and the adapter are read on the UI thread, so they change there.
                        runOnUiThread(() -> {
                            for (int i = 0; i < selectedMedia.size(); i++) {
                                // Positions are recorded after the earlier removals in this same
                                // loop, in the same order that onPostExecute replays them on the
                                // adapter.
                                int index = mediaList.indexOf(selectedMedia.get(i));
                                if (index > -1) {
                                    indexList.add(index);
                                    mediaList.remove(index);
                                }
                            }
                            selectedMedia.clear();
                            adapter.setSelectionMode(false);
                        });
                        return null;
                    }

                    @Override
                    public void onPostExecute(Boolean result) {
                        try {
                            pendingTask = null;
                            for (Integer index : indexList) {
                                adapter.removeItem(index);
                            }
                            deleteImageView.setVisibility(View.GONE);
                            deleteCount.setVisibility(View.GONE);
                            cancelImageView.setVisibility(View.GONE);
                            creationsText.setVisibility(View.VISIBLE);
                            backImageView.setVisibility(View.VISIBLE);
                            if (mediaList.size() == 0) {
                                emptyText.setVisibility(View.VISIBLE);
                            }
                            indexList.clear();
                            // The message here is a literal string, unlike the other delete tasks,
                            // which use the R.string.deleted_successfully resource.
                            Toast.makeText(getApplicationContext(), "Deleted successfully", Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                };
                AsyncRunner.execute(pendingTask);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onItemClick(int position) {
        // The share screen opens through the ads manager's interstitial call, which receives the
        // opening as a callback.
        PhotoCollageEditorApplication.getInstance().getAdsManager().showInterstitial(() -> openShareActivity(position), 1);
    }

    /**
     * Toggles the item at position in selectedMedia. Adding the first item enters selection mode
     * and shows the delete toolbar. Removing the last one leaves selection mode. Example:
     * selecting positions 3 and 5 shows count 2. Deselecting both hides the toolbar, and the count
     * text is set to 0.
     */
    @Override
    public void onItemSelectionChanged(int position) {
        try {
            // Membership is checked with contains on the list's own item, which is why the saved
            // selection is swapped for the list's items when it is restored in onComplete.
            if (selectedMedia.contains(mediaList.get(position))) {
                selectedMedia.remove(mediaList.get(position));
                if (selectedMedia.size() == 0) {
                    deleteImageView.setVisibility(View.GONE);
                    deleteCount.setVisibility(View.GONE);
                    cancelImageView.setVisibility(View.GONE);
                    creationsText.setVisibility(View.VISIBLE);
                    backImageView.setVisibility(View.VISIBLE);
                    adapter.setSelectionMode(false);
                }
            } else {
                if (selectedMedia.size() == 0) {
                    deleteImageView.setVisibility(View.VISIBLE);
                    deleteCount.setVisibility(View.VISIBLE);
                    cancelImageView.setVisibility(View.VISIBLE);
                    creationsText.setVisibility(View.GONE);
                    backImageView.setVisibility(View.GONE);
                    adapter.setSelectionMode(true);
                }
                selectedMedia.add(mediaList.get(position));
            }
            deleteCount.setText(String.valueOf(selectedMedia.size()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 1 is the share screen. The 250 ms delay applies its deletions just after the
        // activity has resumed.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            new Handler(Looper.getMainLooper()).postDelayed(() -> removeDeletedItems(data), 250);
        } else if (requestCode == 10036 && resultCode == RESULT_OK) {
            try {
                IntentSender intentSender = MediaStoreUtils.deleteMedia(getApplicationContext(), selectedMedia.get(0));
                if (intentSender == null) {
                    try {
                        deleteSingleFile();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestCode == 10055 && resultCode == RESULT_OK) {
            try {
                deleteAllSelected();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onBackPressed() {
        try {
            // While in selection mode, Back only leaves that mode. The activity finishes only when
            // nothing is selected or no adapter has been built.
            if (adapter != null && adapter.isSelectionMode()) {
                deleteImageView.setVisibility(View.GONE);
                deleteCount.setVisibility(View.GONE);
                cancelImageView.setVisibility(View.GONE);
                creationsText.setVisibility(View.VISIBLE);
                backImageView.setVisibility(View.VISIBLE);
                adapter.setSelectionMode(false);
                adapter.clearSelection();
                selectedMedia.clear();
            } else {
                super.onBackPressed();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window features and fullscreen flag are set before super.onCreate and
        // setContentView, because window features must be requested before any content is set.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);
        try {
            // Weak references to this activity, read later by the dialog and by the adapter
            // listener.
            contextRef = new WeakReference<>(this);
            listenerRef = new WeakReference<>(this);
            initViews();
            backgroundBlur = findViewById(R.id.backgroundBlurLayer);
            backgroundBlur.setImageResource(AssetCatalog.gradientBackground);
            emptyText = findViewById(R.id.empty);
            deleteImageView = findViewById(R.id.delete_image_view);
            cancelImageView = findViewById(R.id.cancel_image_view);
            backImageView = findViewById(R.id.back_image_view);
            deleteCount = findViewById(R.id.delete_count);
            creationsText = findViewById(R.id.creations_text_view);

            // Without mounted external storage, nothing is loaded and the grid stays empty. The
            // toolbar click listeners below are still attached.
            if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                Toast.makeText(this, "Error! No SDCARD Found!", Toast.LENGTH_LONG).show();
            } else {
                if (savedInstanceState != null) {
                    savedPosition = savedInstanceState.getParcelable("rPosition");
                    // Restores the selection from before recreation. A missing list is replaced
                    // with an empty one, so the size checks that follow always have a list.
                    selectedMedia = savedInstanceState.getParcelableArrayList("deleteMediaList");
                    if (selectedMedia == null) {
                        selectedMedia = new ArrayList<>();
                    }
                }
                // All UI work waits for the completion callback onComplete(), after loadMedia has filled
                // mediaList. onError is empty, so a failed load leaves the screen without an
                // adapter.
                disposables.add(createCreationsTask()
                        .map(this::loadMedia)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(new DisposableObserver<Integer>() {
                            @Override
                            public void onNext(Integer result) {
                            }

                            @Override
                            public void onError(Throwable e) {
                            }

                            // Closes the gallery from the toolbar back button.
                            private void finishActivity(View v) {
                                GalleryActivity.this.finish();
                            }

                            @Override
                            public void onComplete() {
                                try {
                                    // An empty result hides the banner frame and shows the empty
                                    // text, and no adapter is created. That is why onBackPressed
                                    // checks the adapter for null.
                                    if (mediaList.size() > 0) {
                                        loadBannerIfAllowed();
                                        emptyText.setVisibility(View.GONE);
                                        adapter = new ArtGridAdapter(getApplicationContext(), mediaList);
                                        recyclerView.setAdapter(adapter);
                                        // The listener comes from the weak reference set in
                                        // onCreate.
                                        adapter.setListener(listenerRef.get());
                                        if (savedPosition != null) {
                                            layoutManager.onRestoreInstanceState(savedPosition);
                                        }
                                        // When the restored selection is non-empty, the screen
                                        // reopens in selection mode with the same items marked.
                                        if (selectedMedia != null && selectedMedia.size() > 0) {
                                            // restore the selection that was saved with the instance state
                                            for (int i = 0; i < selectedMedia.size(); i++) {
                                                MediaItem target = selectedMedia.get(i);
                                                for (int j = 0; j < mediaList.size(); j++) {
                                                    String pathA = mediaList.get(j).getPath();
                                                    String pathB = target.getPath();
                                                    // Saved items are matched to fresh ones by path,
                                                    // because the list was rebuilt. A saved item with no
                                                    // match keeps its saved copy but is still counted in
                                                    // deleteCount.
                                                    if (pathA.equals(pathB)) {
                                                        adapter.selectItem(j);
                                                        // The list's own item replaces the saved copy, so
                                                        // indexOf and contains find it.
                                                        selectedMedia.set(i, mediaList.get(j));
                                                        break;
                                                    }
                                                }
                                            }
                                            deleteCount.setText(String.valueOf(selectedMedia.size()));
                                            deleteImageView.setVisibility(View.VISIBLE);
                                            deleteCount.setVisibility(View.VISIBLE);
                                            cancelImageView.setVisibility(View.VISIBLE);
                                            creationsText.setVisibility(View.GONE);
                                            backImageView.setVisibility(View.GONE);
                                            adapter.setSelectionMode(true);
                                        } else {
                                            creationsText.setVisibility(View.VISIBLE);
                                            backImageView.setVisibility(View.VISIBLE);
                                        }
                                    } else {
                                        bannerFrameLayout.setVisibility(View.GONE);
                                        emptyText.setVisibility(View.VISIBLE);
                                    }
                                    // The back listener is set in both branches, so the empty
                                    // screen can also be left.
                                    backImageView.setOnClickListener(this::finishActivity);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }));
            }
            // These listeners are attached outside the load callback, so they work even before the
            // grid has loaded.
            deleteImageView.setOnClickListener(this::showDeleteConfirmation);
            cancelImageView.setOnClickListener(this::onCancelClick);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The layout manager's scroll state and the current selection are both saved, so
        // recreation can restore them in onCreate and onComplete.
        outState.putParcelable("rPosition", layoutManager.onSaveInstanceState());
        outState.putParcelableArrayList("deleteMediaList", selectedMedia);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            if (disposables != null) {
                // clear drops the running load, and dispose stops later additions. The field is
                // then set to null so the guard above skips these steps on a second call.
                disposables.clear();
                disposables.dispose();
                disposables = null;
            }
            if (bannerFrameLayout != null) {
                // Removing the frame's children detaches the ad view before it is destroyed.
                bannerFrameLayout.removeAllViews();
            }
            if (adView != null) {
                adView.destroy();
                adView = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Accessors used by GalleryBannerAdListener
    static FrameLayout getBannerFrame(GalleryActivity activity) {
        // Static package-level access for GalleryBannerAdListener, which receives the activity
        // instance.
        return activity.bannerFrameLayout;
    }

    static AdView getAdView(GalleryActivity activity) {
        return activity.adView;
    }
}
