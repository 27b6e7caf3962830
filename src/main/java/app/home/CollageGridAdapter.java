/*
 * Fills a home-page grid from two parallel arrays. home_grid_cell is inflated only when no
 * recycled view is passed in, and each call sets the icon and label again.
 */
package app.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garnomex.pipphoto.photoeffects.photocollage.photoeditor.R;

/**
 * Cells of a home page grid: one icon and one label per entry, in the order given. The tab (1 or
 * 2) names the home page the grid sits on; both pages' cells look the same, so it is not kept.
 */
public class CollageGridAdapter extends BaseAdapter {

    private final Context context;
    private final String[] labels;
    private final Integer[] icons;

    public CollageGridAdapter(Context context, String[] labels, Integer[] icons, int tab) {
        this.context = context;
        this.labels = labels;
        this.icons = icons;
    }

    @Override
    public int getCount() {
        // The count comes from labels, so icons must be at least as long, or getView throws for
        // the extra positions.
        return labels.length;
    }

    @Override
    public Object getItem(int position) {
        return labels[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflating with attach set to false leaves it to the grid to add the cell itself.
            convertView = LayoutInflater.from(context).inflate(R.layout.home_grid_cell, parent, false);
        }
        ((ImageView) convertView.findViewById(R.id.home_grid_cell_icon)).setImageResource(icons[position]);
        ((TextView) convertView.findViewById(R.id.home_grid_cell_label)).setText(labels[position]);
        return convertView;
    }
}
