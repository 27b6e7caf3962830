/*
 * Backs a grid of font choices: the constructor turns each label into a Typeface once through
 * FontProvider and marks every position unselected, and getView draws each cell in its font.
 * select sets one position true and every other position false, so after it at most one cell gets
 * the green background. select does not notify the grid, so the change shows only when cells are
 * next redrawn.
 */
package app.home;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garnomex.pipphoto.photoeffects.photocollage.photoeditor.R;

import java.util.HashMap;

/**
 * Cells are indexed by position in labels, and fonts and selected follow that same order.
 */
public class FontGridAdapter extends ArrayAdapter<String> {

    public int resource;
    public Context context;
    public String[] labels;
    public Typeface[] fonts;
    /**
     * Has one key per label index from the constructor onward, so the unboxing get in getView
     * finds a value for every position up to labels.length - 1.
     */
    public HashMap<Integer, Boolean> selected;

    public FontGridAdapter(Context context, int resource, String[] labels) {
        // The superclass gets no items; getCount below reports labels.length instead, so the grid
        // sizes itself from labels.
        super(context, resource);
        this.resource = resource;
        this.context = context;
        this.labels = labels;
        fonts = new Typeface[labels.length];
        selected = new HashMap<Integer, Boolean>();
        for (int i = 0; i < labels.length; i++) {
            // Fonts are loaded here once rather than in getView, so scrolling reuses the same
            // Typeface objects.
            this.fonts[i] = FontProvider.getTypeface(context, this.labels[i]);
            this.selected.put(i, false);
        }
    }

    /**
     * For example, with four labels, select(2) leaves the map as {0:false, 1:false, 2:true,
     * 3:false}.
     */
    public void select(int position) {
        this.selected.put(position, true);
        // The loop runs over the map's size, which equals labels.length while only constructor
        // keys exist.
        for(int i =0 ;i<selected.size();i++){
            if (i != position) {
                selected.put(i,false);
            }
        }
    }

    @Override
    public int getCount() {
        return labels.length;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        // Inflates a row only when the grid has no recycled view, and stores the holder in the
        // view's tag so reuse skips the findViewById lookups.
        if(convertView == null) {
            LayoutInflater inflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.row_grid, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // A recycled cell is reset on every call, so it never keeps the font or background of the
        // position it last showed.
        viewHolder.label.setTypeface(this.fonts[position]);

        if(this.selected.get(position)){
            viewHolder.container.setBackgroundResource(R.drawable.selector_collage_green);
        }else {
            // Resource id 0 removes the background, clearing the highlight a recycled cell may
            // still carry.
            viewHolder.container.setBackgroundResource(0);
        }

        return convertView;
    }

    private class ViewHolder {
        TextView label;
        LinearLayout container;

        public ViewHolder(View view) {
            this.label = view.findViewById(R.id.item_text);
            this.container = view.findViewById(R.id.innerLinear);
        }
    }
}
