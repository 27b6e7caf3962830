// Stand-in for the maker's gallery library (com.garnomex.gallerylibrary): the static picker entry point.
// Written from the callers. open(...) may be called off the main thread; the picker screen is started and
// every result is delivered on the main thread, at most once per open.
package com.garnomex.gallerylibrary;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import java.util.List;
import media.MediaItem;

public final class GalleryPicker {
    private static PickerConfig pickerConfig;
    private static ResultCallback callback;
    private static int requestCode;
    private static boolean multipleMode;
    private static int maxSelection;

    public interface ResultCallback {
        void onSuccess(int requestCode, List<MediaItem> resultList);

        void onError(int requestCode, String errorMsg);
    }

    private GalleryPicker() {
    }

    public static void init(PickerConfig config) {
        pickerConfig = config;
    }

    public static void open(int requestCode, ResultCallback cb) {
        start(requestCode, false, 1, cb);
    }

    public static void open(int requestCode, int maxCount, ResultCallback cb) {
        start(requestCode, true, maxCount, cb);
    }

    public static void open(int requestCode, GalleryConfig config, ResultCallback cb) {
        start(requestCode, config.isMultipleMode(), config.getMaxSelection(), cb);
    }

    private static void start(final int code, boolean multiple, int max, ResultCallback cb) {
        synchronized (GalleryPicker.class) {
            callback = cb;
            requestCode = code;
            multipleMode = multiple;
            maxSelection = Math.max(1, max);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (pickerConfig == null) {
                    deliverError("GalleryPicker.init was not called");
                    return;
                }
                Intent intent = new Intent(pickerConfig.getContext(), PickerActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                pickerConfig.getContext().startActivity(intent);
            }
        });
    }

    static PickerConfig getPickerConfig() {
        return pickerConfig;
    }

    static boolean isMultipleMode() {
        return multipleMode;
    }

    static int getMaxSelection() {
        return maxSelection;
    }

    static void deliverSuccess(List<MediaItem> items) {
        ResultCallback cb;
        int code;
        synchronized (GalleryPicker.class) {
            cb = callback;
            code = requestCode;
            callback = null;
        }
        if (cb != null) {
            cb.onSuccess(code, items);
        }
    }

    static void deliverError(String message) {
        ResultCallback cb;
        int code;
        synchronized (GalleryPicker.class) {
            cb = callback;
            code = requestCode;
            callback = null;
        }
        if (cb != null) {
            cb.onError(code, message);
        }
    }
}
