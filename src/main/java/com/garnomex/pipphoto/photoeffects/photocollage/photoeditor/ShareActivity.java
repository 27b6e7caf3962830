/*
 * Shows saved media items in a paging viewer with share, delete and home actions, plus a native ad
 * area. onCreate reads the item list and start index from the launching intent, builds the pager
 * and wires every button. Pager items are offset by one from list indices throughout, so list
 * index i is pager item i + 1. Sharing builds ACTION_SEND intents for the item under the pager,
 * pinned to one app package or left open. Deleting goes through a confirm dialog, then
 * MediaStoreUtils, and sometimes a round trip through onActivityResult; pendingMedia, deleteTask
 * and deletedList carry the state between those steps, and removed items go back to the caller as
 * the result.
 */
package com.garnomex.pipphoto.photoeffects.photocollage.photoeditor;

import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;

import adapter.MediaPagerAdapter;
import ads.NativeAdHolder;
import async.AsyncRunner;
import cn.pedant.SweetAlert.SweetAlertDialog;
import media.MediaDeleter;
import media.MediaItem;
import app.mediastore.MediaStoreUtils;
import network.NetworkUtils;
import app.picker.AssetCatalog;

import com.garnomex.pipphoto.photoeffects.photocollage.photoeditor.application.PhotoCollageEditorApplication;
import com.garnomex.pipphoto.photoeffects.photocollage.photoeditor.sharepager.LoopingViewPager;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Keeps mediaList and the pager adapter in step by hand: each delete removes from the list on the
 * UI thread, then pushes the whole list back through adapter.updateItems.
 */
public class ShareActivity extends AppCompatActivity {

    /**
     * Held weakly and cleared in onDestroy; onCreate passes what it holds, this activity, to the
     * adapter.
     */
    private WeakReference<Context> activityRef;
    private LoopingViewPager viewpager;
    private NativeAdView nativeAdView;
    private ArrayList<MediaItem> mediaList;
    private MediaPagerAdapter adapter;
    /**
     * The item chosen in the delete dialog. It must survive the trip through
     * startIntentSenderForResult, since onActivityResult deletes by this field, and it is set to
     * null once removed from mediaList.
     */
    private MediaItem pendingMedia;
    /**
     * Every item removed while the screen is open; finishWithDeletedList sends a copy of it back
     * under the key deleted_list.
     */
    private final ArrayList<MediaItem> deletedList = new ArrayList<>();
    /**
     * Non-null from creation until onPostExecute or onError runs, and a confirmed delete returns
     * early while it is set, so only one delete is in flight at a time.
     */
    private AsyncRunner.Task<Boolean> deleteTask;
    private NativeAdHolder adsLoader;
    /**
     * Ad taken from the loader's cache in onCreate; onDestroy only drops the reference.
     */
    private NativeAd nativeAd;
    /**
     * Ad loaded by this activity when the cache had none; this is the one onDestroy destroys.
     */
    private NativeAd cachedNativeAd;
    private FrameLayout adContainer;
    /**
     * Set to a list index from the intent in onCreate, then overwritten by clicks: arrow taps
     * store the new pager item, share and delete taps store a list index.
     */
    private int position;
    private FrameLayout leftScreen;
    private FrameLayout rightScreen;
    /**
     * Shared by both arrows, so each tap replaces its listener and the tap made last decides which
     * step runs when the animation ends.
     */
    private Animation leftRightAnimation;
    private Animation homeAnimation;
    private Animation deleteAnimation;


    /**
     * Pins the send intent to one package and still wraps it in a chooser; any exception from
     * starting it is only logged and the screen stays as it was.
     */
    private void shareToInstagram(String type, Uri mediaPath, String description) {
        try {
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType(type);
            share.putExtra(Intent.EXTRA_STREAM, mediaPath);
            share.putExtra(Intent.EXTRA_TEXT, description);
            share.setPackage("com.instagram.android");
            startActivity(Intent.createChooser(share, "Share to"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Same shape as shareToInstagram with a different target package; type, stream URI and text
     * pass through unchanged.
     */
    private void shareToWhatsApp(String type, Uri mediaPath, String description) {
        try {
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType(type);
            share.putExtra(Intent.EXTRA_STREAM, mediaPath);
            share.putExtra(Intent.EXTRA_TEXT, description);
            share.setPackage("com.whatsapp");
            startActivity(Intent.createChooser(share, "Share to"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Bounces the left arrow and changes page only when the animation ends, so the page change
     * follows the visual feedback.
     */
    private void onLeftScreenClick(View view) {
        leftScreen.startAnimation(leftRightAnimation);
        leftRightAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                try {
                    // Goes back one pager item, not one list index. For example, pager item 3
                    // moves to 2, and pager item 0 is clamped to stay at 0.
                    int position = viewpager.getCurrentItem() - 1;

                    if (position < 0) {
                        position = 0;
                    }

                    viewpager.setCurrentItem(position);
                    // Stores the pager item, not a list index, in the shared position field.
                    ShareActivity.this.position = position;
                    // Hides both arrows again when a single item remains, the same rule onCreate
                    // applies.
                    if (mediaList.size() == 1) {
                        leftScreen.setVisibility(View.GONE);
                        rightScreen.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    private void onRightScreenClick(View view) {
        rightScreen.startAnimation(leftRightAnimation);
        leftRightAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                try {
                    // Steps forward one pager item, for example 3 to 4. There is no upper clamp,
                    // so the pager receives this sum as is.
                    int position = (viewpager.getCurrentItem() + 1);

                    if (position < 0) {
                        position = 0;
                    }

                    viewpager.setCurrentItem(position);
                    ShareActivity.this.position = position;
                    if (mediaList.size() == 1) {
                        leftScreen.setVisibility(View.GONE);
                        rightScreen.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }



    /**
     * Shares the item currently shown by turning the pager item back into a list index.
     */
    private void onFacebookClick(View view) {
        try {
            // Pager item minus one gives the list index, and results outside the list fall back to
            // the first item. With 3 items, pager item 2 gives index 1, while pager item 0 gives
            // -1 and pager item 4 gives 3, both of which become 0.
            position = viewpager.getCurrentItem() - 1;

            if (position < 0 || position >= mediaList.size()) {
                position = 0;
            }

            // The text extra here is only a hashtag built from the app name resource.
            String description = "#" + getResources().getString(R.string.app_name);
            // The stored path string is parsed into a URI for the stream extra.
            shareToFacebook("image/*", Uri.parse(mediaList.get(position).getPath()), description);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onInstagramClick(View view) {
        try {
            position = viewpager.getCurrentItem() - 1;

            if (position < 0 || position >= mediaList.size()) {
                position = 0;
            }

            // Same index rule as onFacebookClick; the text is a longer caption around the app-name
            // hashtag.
            String description = "Made with " + '#' + getResources().getString(R.string.app_name) + " android app";
            shareToInstagram("image/*", Uri.parse(mediaList.get(position).getPath()), description);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same flow as onInstagramClick, routed to shareToWhatsApp instead.
     */
    private void onWhatsAppClick(View view) {
        try {
            position = viewpager.getCurrentItem() - 1;

            if (position < 0 || position >= mediaList.size()) {
                position = 0;
            }

            String description = "Made with " + '#' + getResources().getString(R.string.app_name) + " android app";
            shareToWhatsApp("image/*", Uri.parse(mediaList.get(position).getPath()), description);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shares the current item with no target package, so the chooser lists every app that accepts
     * an image send.
     */
    private void onMoreClick(View view) {
        try {
            position = viewpager.getCurrentItem() - 1;

            if (position < 0 || position >= mediaList.size()) {
                position = 0;
            }

            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("image/*");
            share.putExtra(Intent.EXTRA_STREAM, Uri.parse(mediaList.get(position).getPath()));
            share.putExtra(Intent.EXTRA_TEXT, "Made with " + '#' + getResources().getString(R.string.app_name) + " android app");
            startActivity(Intent.createChooser(share, "Share photo"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Goes home once the bounce ends. homeAnimation belongs to this button alone, so its listener
     * cannot clash with the arrows or with delete.
     */
    private void onHomeClick(AppCompatImageView imageView, View view) {
        imageView.startAnimation(homeAnimation);
        homeAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                // With CLEAR_TOP and SINGLE_TOP, an existing MainActivity in the task is brought
                // forward, the activities above it are closed, and it receives the intent through
                // onNewIntent instead of being created again.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                ShareActivity.this.startActivity(intent);
                ShareActivity.this.finish();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Runs the delete flow: bounce, confirm dialog, then either a delete task started right away
     * or an IntentSender launched for result and completed in onActivityResult.
     */
    private void onDeleteClick(AppCompatImageView imageView, View view) {
        imageView.startAnimation(deleteAnimation);
        deleteAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The confirm dialog is built and shown only after the bounce animation ends.
                SweetAlertDialog dialog = new SweetAlertDialog(ShareActivity.this, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText("Are you sure to delete?")
                        .setContentText("Won't be able to recover this file!")
                        .setConfirmText("Yes")
                        .setCancelText("No");
                dialog.show();
                dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog confirmDialog) {

                        // A one-element array, because the inner classes and lambdas below can
                        // only capture effectively final locals, yet they must update this index.
                        // Pager item 1 gives list index 0; pager item 0 gives -1, which is clamped
                        // to 0.
                        final int[] deletePosition = {viewpager.getCurrentItem() - 1};

                        if (deletePosition[0] < 0) {
                            deletePosition[0] = 0;
                        }

                        // While a delete task still runs, pendingMedia is its item, so this
                        // delete is not started.
                        if (deleteTask != null) {
                            confirmDialog.cancel();
                            return;
                        }

                        // Kept in a field rather than a local, because onActivityResult needs the
                        // same item when MediaStoreUtils returns a sender.
                        pendingMedia = mediaList.get(deletePosition[0]);

                        try {
                            // The dialog is closed before any delete work starts, so it is gone
                            // whichever branch runs next.
                            confirmDialog.cancel();
                            IntentSender senderRequest = MediaStoreUtils.deleteMedia(getApplicationContext(), pendingMedia);
                            // With a null sender the removal goes ahead at once. Otherwise the
                            // sender is launched and the removal waits for onActivityResult.
                            if (senderRequest == null) {
                                try {
                                    if (deleteTask == null) {
                                        deleteTask = new AsyncRunner.Task<Boolean>() {
                                            @Override
                                            public void onError(Throwable e) {
                                                // Clearing deleteTask on failure keeps a failed task
                                                // from blocking every later delete.
                                                super.onError(e);
                                                deleteTask = null;
                                            }

                                            @Override
                                            public Boolean doInBackground() {
                                                // mediaList and deletedList are read on the UI thread, so they
                                                // change there.
                                                runOnUiThread(() -> {
                                                    try {
                                                        deletedList.add(pendingMedia);
                                                        // Finds the item again by value instead of trusting
                                                        // deletePosition, and reads its path before removing
                                                        // it. If the item is no longer in the list, indexOf
                                                        // gives -1, get throws and the catch logs it, after
                                                        // deletedList has already gained the item.
                                                        int index = mediaList.indexOf(pendingMedia);
                                                        String path = mediaList.get(index).getPath();
                                                        mediaList.remove(index);
                                                        new MediaDeleter(getApplicationContext(), path);
                                                        pendingMedia = null;

                                                        // Wraps to the first item when the deleted one was
                                                        // last. With 3 items, deleting index 2 leaves 2
                                                        // items, so 2 becomes 0 and the pager later goes to
                                                        // item 1. Deleting index 0 keeps 0, which now holds
                                                        // the former second item.
                                                        if (deletePosition[0] >= mediaList.size()) {
                                                            deletePosition[0] = 0;
                                                        }
                                                    } catch (Exception ex) {
                                                        ex.printStackTrace();
                                                    }
                                                });
                                                // Returns at once. The actual work is the runnable
                                                // queued above, and onPostExecute ignores this
                                                // result.
                                                return null;
                                            }

                                            @Override
                                            public void onPostExecute(Boolean result) {
                                                try {
                                                    // Cleared first so a new delete can be confirmed
                                                    // even if the UI update below throws.
                                                    deleteTask = null;
                                                    // The adapter receives the shortened list, then the
                                                    // pager moves to the stored index plus the one-item
                                                    // offset.
                                                    adapter.updateItems(mediaList);
                                                    viewpager.setCurrentItem(deletePosition[0] + 1);
                                                    // An empty list closes the screen and returns the
                                                    // deleted items; a single item hides the arrows as
                                                    // onCreate does.
                                                    if (mediaList.size() == 0) {
                                                        finishWithDeletedList();
                                                    } else if (mediaList.size() == 1) {
                                                        leftScreen.setVisibility(View.GONE);
                                                        rightScreen.setVisibility(View.GONE);
                                                    }
                                                    Toast.makeText(getApplicationContext(), getString(R.string.deleted_successfully), Toast.LENGTH_SHORT).show();
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        };
                                        AsyncRunner.execute(deleteTask);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                // 1008 is the request code onActivityResult matches on.
                                // pendingMedia stays set until then, and deleteTask stays null.
                                startIntentSenderForResult(senderRequest, 1008, null, 0, 0, 0, null);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                // Choosing No only closes the dialog.
                dialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog confirmDialog) {
                        try {
                            confirmDialog.cancel();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * The only place in this class that sets a result. It runs both when the list empties and on
     * back after deletions, sending RESULT_OK and then closing the screen.
     */
    private void finishWithDeletedList() {
        try {
            Intent returnIntent = new Intent();
            // A copy, because onBackPressed clears deletedList right after this.
            returnIntent.putExtra("deleted_list", new ArrayList<>(deletedList));
            setResult(RESULT_OK, returnIntent);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Fills nativeAdView with the ad at the given height, then makes adLayout the container's only
     * child. Callers must set nativeAdView from adLayout before calling.
     */
    private void showNativeAd(NativeAd nativeAd, View adLayout, FrameLayout container, int height) {
        try {
            PhotoCollageEditorApplication.getInstance().getAdsManager().populateNativeAdView(nativeAd, nativeAdView, height);
            // Removing old children first makes a later call replace the shown ad instead of
            // stacking a second one.
            container.removeAllViews();
            container.addView(adLayout);
            container.invalidate();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Same shape as the other pinned shares; onFacebookClick calls it.
     */
    private void shareToFacebook(String type, Uri mediaPath, String description) {
        try {
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType(type);
            share.putExtra(Intent.EXTRA_STREAM, mediaPath);
            share.putExtra(Intent.EXTRA_TEXT, description);
            share.setPackage("com.facebook.katana");
            startActivity(Intent.createChooser(share, "Share to"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Completes a delete that MediaStoreUtils handed off as an IntentSender. On RESULT_OK it calls
     * deleteMedia again for the same pendingMedia, and only a null sender leads on to removing the
     * item. Any other result code leaves the list and pendingMedia untouched.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1008) {
            if (resultCode == RESULT_OK) {
                try {
                    IntentSender senderRequest = MediaStoreUtils.deleteMedia(getApplicationContext(), pendingMedia);
                    if (senderRequest == null) {
                        try {
                            if (deleteTask == null) {
                                deleteTask = new AsyncRunner.Task<Boolean>() {
                                    @Override
                                    public void onError(Throwable e) {
                                        super.onError(e);
                                        deleteTask = null;
                                    }

                                    @Override
                                    public Boolean doInBackground() {
                                        // mediaList and deletedList are read on the UI thread, so they
                                        // change there.
                                        runOnUiThread(() -> {
                                            try {
                                                deletedList.add(pendingMedia);
                                                int index = mediaList.indexOf(pendingMedia);
                                                String path = mediaList.get(index).getPath();
                                                mediaList.remove(index);
                                                new MediaDeleter(getApplicationContext(), path);
                                                pendingMedia = null;

                                                // Unlike onDeleteClick, the position is read from
                                                // the pager here, after the removal. Pager item 3
                                                // gives index 2; if only 2 items remain it wraps to
                                                // 0 and the pager goes to item 1, otherwise the
                                                // current item number is kept.
                                                int newPosition = viewpager.getCurrentItem() - 1;

                                                if (newPosition < 0) {
                                                    newPosition = 0;
                                                }

                                                boolean moveToFirst = false;
                                                if (newPosition >= mediaList.size()) {
                                                    newPosition = 0;
                                                    moveToFirst = true;
                                                }

                                                boolean finalMoveToFirst = moveToFirst;
                                                int finalPosition = newPosition;
                                                // The adapter refresh is posted to the main looper,
                                                // so it runs after this runnable returns rather than
                                                // inside it.
                                                Handler handler = new Handler(Looper.getMainLooper());
                                                handler.post(() -> {
                                                    try {
                                                        adapter.updateItems(mediaList);
                                                        // The pager is moved only on wrap-around; otherwise
                                                        // its current item number stays unchanged.
                                                        if (finalMoveToFirst) {
                                                            viewpager.setCurrentItem(finalPosition + 1);
                                                        }
                                                        if (mediaList.size() == 0) {
                                                            finishWithDeletedList();
                                                        } else if (mediaList.size() == 1) {
                                                            leftScreen.setVisibility(View.GONE);
                                                            rightScreen.setVisibility(View.GONE);
                                                        }
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                });


                                            } catch (Exception ex) {
                                                ex.printStackTrace();
                                            }
                                        });
                                        return null;
                                    }

                                    @Override
                                    public void onPostExecute(Boolean result) {
                                        try {
                                            // Only clears the gate and shows the toast; the list
                                            // and pager updates happen in the runnables posted
                                            // above.
                                            deleteTask = null;
                                            Toast.makeText(getApplicationContext(), getString(R.string.deleted_successfully), Toast.LENGTH_SHORT).show();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                };
                                AsyncRunner.execute(deleteTask);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * When deletions were recorded, back returns them as the result instead of running the default
     * back handling; otherwise back behaves as usual.
     */
    @Override
    public void onBackPressed() {
        try {
            if (deletedList.size() > 0) {
                finishWithDeletedList();
                deletedList.clear();
            } else {
                super.onBackPressed();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The no-title feature and fullscreen flags are set before super.onCreate and
        // setContentView, because window features must be requested before content is added.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        try {
            activityRef = new WeakReference<Context>(this);

            viewpager = findViewById(R.id.viewpager);
            // The ads manager may already hold a native ad. When it does, that ad is shown and
            // nothing new is loaded.
            adsLoader = PhotoCollageEditorApplication.getInstance().getAdsManager().getNativeAd();
            LinearLayout nativeAdRootLayout = findViewById(R.id.nativeRootLayout);
            adContainer = findViewById(R.id.nativeParent);
            if (adsLoader != null) {
                nativeAd = adsLoader.getNativeAd();
            }

            // Two nested post calls delay the ad setup until after layout, so adContainer has a
            // measured height to size the ad from.
            nativeAdRootLayout.post(new Runnable() {
                @Override
                public void run() {
                    adContainer.post(new Runnable() {
                        @Override
                        public void run() {
                            // The ad height is the container height minus
                            // AssetCatalog.dpToPx(110). If that call returns 220, a 900 px
                            // container gives 680.
                            int adHeight = adContainer.getMeasuredHeight() - AssetCatalog.dpToPx(110, getApplicationContext());
                            if (nativeAd != null) {
                                View nativeAdLayout = LayoutInflater.from(getApplicationContext()).inflate(R.layout.ad_unified_layout, adContainer, false);
                                nativeAdView = nativeAdLayout.findViewById(R.id.ad_view);
                                showNativeAd(nativeAd, nativeAdLayout, adContainer, adHeight);
                                return;
                            }
                            // With no cached ad, a new one is requested only when the network is
                            // available; otherwise the whole ad area is hidden.
                            if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                                PhotoCollageEditorApplication.getInstance().getAdsManager().loadNativeAdWithId(getString(R.string.native_ad), ad -> {
                                    try {
                                        // The load finishes later. If the activity is going away
                                        // by then, the ad is destroyed at once instead of shown.
                                        if (isDestroyed() || isFinishing() || isChangingConfigurations()) {
                                            ad.destroy();
                                            return;
                                        }
                                        // Kept in cachedNativeAd so that onDestroy destroys it.
                                        cachedNativeAd = ad;
                                        View nativeAdLayout = LayoutInflater.from(getApplicationContext()).inflate(R.layout.ad_unified_layout, adContainer, false);
                                        nativeAdView = nativeAdLayout.findViewById(R.id.ad_view);
                                        showNativeAd(cachedNativeAd, nativeAdLayout, adContainer, adHeight);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                });
                            } else {
                                nativeAdRootLayout.setVisibility(View.GONE);
                            }
                        }
                    });
                }
            });


            ImageView backgroundBlurLayer = findViewById(R.id.backgroundBlurLayer);
            leftScreen = findViewById(R.id.leftScreen);
            rightScreen = findViewById(R.id.rightScreen);
            // Three separate Animation objects from the same resource, so the arrows, home and
            // delete each keep their own listener.
            leftRightAnimation = AnimationUtils.loadAnimation(this, R.anim.animation_bounce);
            homeAnimation = AnimationUtils.loadAnimation(this, R.anim.animation_bounce);
            deleteAnimation = AnimationUtils.loadAnimation(this, R.anim.animation_bounce);
            ImageView facebook = findViewById(R.id.facebook);
            ImageView instagram = findViewById(R.id.instagram);
            ImageView whatsapp = findViewById(R.id.whatsapp);
            ImageView more = findViewById(R.id.more);
            backgroundBlurLayer.setImageResource(AssetCatalog.gradientBackground);

            // On a fresh start both values come from the intent. On recreation they are read again
            // only if the intent still has extras; nothing is restored from savedInstanceState.
            if (savedInstanceState == null) {
                position = getIntent().getIntExtra("imagePosition", 0);
                mediaList = getIntent().getParcelableArrayListExtra("media_list");
            } else {
                if (getIntent().getExtras() != null) {
                    position = getIntent().getIntExtra("imagePosition", 0);
                    mediaList = getIntent().getParcelableArrayListExtra("media_list");
                }
            }

            // A single item hides both arrows, since there is no other page to move to.
            if (mediaList.size() == 1) {
                leftScreen.setVisibility(View.GONE);
                rightScreen.setVisibility(View.GONE);
            }


            leftScreen.setOnClickListener(this::onLeftScreenClick);
            rightScreen.setOnClickListener(this::onRightScreenClick);
            facebook.setOnClickListener(this::onFacebookClick);
            instagram.setOnClickListener(this::onInstagramClick);
            whatsapp.setOnClickListener(this::onWhatsAppClick);
            more.setOnClickListener(this::onMoreClick);

            // The adapter is given the same mediaList reference that the delete code edits and
            // later passes to updateItems.
            adapter = new MediaPagerAdapter(activityRef.get(), mediaList, true, false);
            viewpager.setAdapter(adapter);
            // The list index plus one gives the pager item; every other method here reverses this
            // with getCurrentItem() - 1.
            viewpager.setCurrentItem(position + 1);


            AppCompatImageView homeButton = findViewById(R.id.homeImageView);
            AppCompatImageView deleteButton = findViewById(R.id.deleteImageView);
            homeButton.setOnClickListener(v -> onHomeClick(homeButton, v));
            deleteButton.setOnClickListener(v -> onDeleteClick(deleteButton, v));


        } catch (Resources.NotFoundException e) {
            // Only Resources.NotFoundException is caught here; any other exception during setup
            // leaves onCreate.
            e.printStackTrace();
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.share_single, menu);
        return true;
    }

    /**
     * Only cachedNativeAd, the ad loaded by this activity, goes through destroy(). The ad taken from the
     * loader's cache is just dereferenced here.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        try {
            if (activityRef != null) {
                activityRef.clear();
                activityRef = null;
            }

            if (adsLoader != null) {
                adsLoader = null;
            }

            if (nativeAd != null) {
                nativeAd = null;
            }

            if (cachedNativeAd != null) {
                cachedNativeAd.destroy();
                cachedNativeAd = null;
            }

            if (nativeAdView != null) {
                // nativeAdView is destroyed whichever source supplied the ad, since it is the view
                // that was populated.
                nativeAdView.destroy();
                nativeAdView = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
