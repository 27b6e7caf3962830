// Stand-in for the maker's gallery library (com.garnomex.gallerylibrary): the picker screen.
// Lists the images of MediaStore in a grid (thumbnails through the configured MediaLoader); single mode returns
// the tapped image, multi mode toggles up to the maximum and returns the picked ones (in tap order) on Done.
// Back returns nothing; a denied permission or no images give onError. Views use framework ids.
package com.garnomex.gallerylibrary;

import android.Manifest;
import android.app.Activity;
import android.content.ContentUris;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.List;
import media.DisplayOptions;
import media.MediaItem;

public class PickerActivity extends Activity {
    private static final int COLUMNS = 3;
    private final List<MediaItem> items = new ArrayList<>();
    private final ArrayList<MediaItem> selected = new ArrayList<>();
    private boolean multipleMode;
    private int maxSelection;
    private int cellSize;
    private TextView titleView;
    private Button doneButton;
    private GridView gridView;

    private static String permission() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.READ_EXTERNAL_STORAGE;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (GalleryPicker.getPickerConfig() == null) {
            finish();
            return;
        }
        this.multipleMode = GalleryPicker.isMultipleMode();
        this.maxSelection = GalleryPicker.getMaxSelection();
        this.cellSize = getResources().getDisplayMetrics().widthPixels / COLUMNS;

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        DisplayOptions options = GalleryPicker.getPickerConfig().getDisplayOptions();
        if (options != null) {
            root.setBackgroundColor(options.getBackgroundColor());
        }
        this.titleView = new TextView(this);
        this.titleView.setId(android.R.id.title);
        this.titleView.setTextColor(Color.WHITE);
        this.titleView.setBackgroundColor(0xFF303F9F);
        this.titleView.setPadding(24, 24, 24, 24);
        root.addView(this.titleView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        this.doneButton = new Button(this);
        this.doneButton.setId(android.R.id.button1);
        this.doneButton.setText(android.R.string.ok);
        this.doneButton.setEnabled(false);
        this.doneButton.setVisibility(this.multipleMode ? View.VISIBLE : View.GONE);
        this.doneButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (!PickerActivity.this.selected.isEmpty()) {
                    GalleryPicker.deliverSuccess(new ArrayList<>(PickerActivity.this.selected));
                    finish();
                }
            }
        });
        root.addView(this.doneButton, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        this.gridView = new GridView(this);
        this.gridView.setId(android.R.id.list);
        this.gridView.setNumColumns(COLUMNS);
        this.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onPick(position);
            }
        });
        root.addView(this.gridView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);
        updateTitle();

        if (checkPermission(permission(), Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED) {
            loadImages();
        } else {
            requestPermissions(new String[]{permission()}, 1);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            loadImages();
        } else {
            GalleryPicker.deliverError("Permission denied");
            finish();
        }
    }

    private void loadImages() {
        Uri collection = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String[] projection = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DISPLAY_NAME};
        Cursor cursor = getContentResolver().query(collection, projection, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor != null) {
            try {
                int idColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID);
                int nameColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME);
                while (cursor.moveToNext()) {
                    long id = cursor.getLong(idColumn);
                    String uri = ContentUris.withAppendedId(collection, id).toString();
                    MediaItem item = new MediaItem();
                    item.setId(id);
                    item.setUri(uri);
                    item.setPath(uri);
                    item.setName(cursor.getString(nameColumn));
                    this.items.add(item);
                }
            } finally {
                cursor.close();
            }
        }
        if (this.items.isEmpty()) {
            GalleryPicker.deliverError("No images");
            finish();
            return;
        }
        this.gridView.setAdapter(new ImageAdapter());
    }

    private void onPick(int position) {
        MediaItem item = this.items.get(position);
        if (!this.multipleMode) {
            List<MediaItem> result = new ArrayList<>();
            result.add(item);
            GalleryPicker.deliverSuccess(result);
            finish();
            return;
        }
        if (this.selected.contains(item)) {
            this.selected.remove(item);
        } else if (this.selected.size() < this.maxSelection) {
            this.selected.add(item);
        }
        this.doneButton.setEnabled(!this.selected.isEmpty());
        updateTitle();
        ((BaseAdapter) this.gridView.getAdapter()).notifyDataSetChanged();
    }

    private void updateTitle() {
        this.titleView.setText(this.multipleMode ? "Select photos " + this.selected.size() + "/" + this.maxSelection : "Select a photo");
    }

    private class ImageAdapter extends BaseAdapter {
        public int getCount() {
            return PickerActivity.this.items.size();
        }

        public Object getItem(int position) {
            return PickerActivity.this.items.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView imageView = (ImageView) convertView;
            if (imageView == null) {
                imageView = new ImageView(PickerActivity.this);
                imageView.setLayoutParams(new GridView.LayoutParams(PickerActivity.this.cellSize, PickerActivity.this.cellSize));
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView.setPadding(4, 4, 4, 4);
            }
            MediaItem item = PickerActivity.this.items.get(position);
            boolean picked = PickerActivity.this.selected.contains(item);
            imageView.setBackgroundColor(picked ? 0xFF2196F3 : Color.TRANSPARENT);
            imageView.setAlpha(picked ? 0.6f : 1f);
            GalleryPicker.getPickerConfig().getMediaLoader().displayImage(PickerActivity.this, item.getPath(), imageView, PickerActivity.this.cellSize, PickerActivity.this.cellSize);
            return imageView;
        }
    }
}
