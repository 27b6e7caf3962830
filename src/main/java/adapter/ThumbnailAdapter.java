/*
 * Feeds an AdapterView with ImageViews that are built in code, one per drawable id. A recycled
 * view is reused and only its image is set again.
 */
package adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.garnomex.pipphoto.photoeffects.photocollage.photoeditor.R;

/**
 * Shows one square thumbnail per drawable id, in the order given.
 */
public class ThumbnailAdapter extends BaseAdapter {
    private final Context context;
    private final Integer[] drawableIds;

    public ThumbnailAdapter(Context context, Integer[] drawableIds) {
        this.context = context;
        this.drawableIds = drawableIds;
    }

    @Override
    public int getCount() {
        return drawableIds.length;
    }

    @Override
    public Object getItem(int position) {
        return drawableIds[position];
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, not the drawable ids that getItem returns.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView = (ImageView) convertView;
        // Padding and bounds adjustment are set only when a view is created; a recycled
        // convertView keeps them, so only its image is replaced.
        if (imageView == null) {
            int margin = context.getResources().getDimensionPixelSize(R.dimen.filter_thumbnail_margin);
            imageView = new ImageView(context);
            imageView.setPadding(margin, margin, margin, margin);
            // The grid gives each item its row's height; the width follows the picture's shape.
            imageView.setAdjustViewBounds(true);
        }
        imageView.setImageResource(drawableIds[position]);
        return imageView;
    }
}
