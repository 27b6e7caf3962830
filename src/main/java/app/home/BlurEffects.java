/*
 * Binds frame thumbnails into item_frame_thumb rows and keeps one selected index. onBindViewHolder
 * derives each row's highlight only from selectedPosition. A holder's click listener moves that
 * index, asks the adapter to rebind the old row and the new row, then tells the CategoryListener.
 */
package app.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.garnomex.pipphoto.photoeffects.photocollage.photoeditor.R;

import java.util.ArrayList;

/**
 * The frame editors' strip of frame thumbnails. The frame at selectedPosition is marked; a tap marks
 * the tapped frame and reports its position to the CategoryListener.
 */
public class BlurEffects extends RecyclerView.Adapter<BlurEffects.ViewHolder> {

    /** Receives the position of the tapped frame. */
    public interface CategoryListener {
        void onCategorySelected(int position);
    }

    private final Context context;
    private final ArrayList<Integer> drawableIds;
    private final int photoCount;
    private int selectedPosition;
    private CategoryListener categoryListener;

    /**
     * drawableIds are the thumbnails in frame order; photoCount is the number of photos of the
     * collage (it names the frames for accessibility). The flag the one-photo editor passes as true
     * and the others as false changes nothing here.
     */
    public BlurEffects(Context context, int selectedPosition, ArrayList<Integer> drawableIds, boolean onePhoto, int photoCount) {
        this.context = context;
        this.selectedPosition = selectedPosition;
        this.drawableIds = drawableIds;
        this.photoCount = photoCount;
    }

    public void setCategoryListener(CategoryListener categoryListener) {
        this.categoryListener = categoryListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_frame_thumb, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.thumbnail.setImageResource(drawableIds.get(position));
        // Frame numbers in the description are one-based: position 0 of a three-photo collage is
        // formatted with the arguments 1 and 3.
        holder.thumbnail.setContentDescription(context.getString(R.string.frame_thumb_description, position + 1, photoCount));
        holder.itemView.setSelected(position == selectedPosition);
        // Selected state and background are set on every bind, because a recycled row would
        // otherwise keep the highlight of the row it showed last.
        holder.itemView.setBackgroundResource(position == selectedPosition ? R.color.frame_thumb_selected : R.color.frame_thumb_normal);
    }

    @Override
    public int getItemCount() {
        return drawableIds.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView thumbnail;

        ViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.frame_thumb);
            itemView.setOnClickListener(v -> {
                // NO_POSITION comes back while the row is being removed or is waiting for a layout
                // pass, so such a tap is ignored rather than used as index -1.
                int position = getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                int previous = selectedPosition;
                selectedPosition = position;
                // Rebinding the previous row clears its highlight, and rebinding the tapped row
                // sets it. Tapping the row that is already selected notifies that row twice and
                // still reports it.
                notifyItemChanged(previous);
                notifyItemChanged(position);
                if (categoryListener != null) {
                    categoryListener.onCategorySelected(position);
                }
            });
        }
    }
}
