/*
 * Shows a grid of media items, each loaded from its URI string with Glide, and keeps a selected
 * flag per row that controls a done mark. A short click toggles selection when selectionMode is on
 * and is otherwise passed on as a plain click. A long click always toggles selection. Taps update
 * the row's view in place and then call the listener, while clearSelection, selectItem and
 * removeItem change the flags and let RecyclerView rebind. Taps do nothing until setListener has
 * been given a non-null listener.
 */
package com.garnomex.pipphoto.photoeffects.photocollage.photoeditor;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import media.MediaItem;

import java.util.ArrayList;

/**
 * Grid adapter over MediaItem items. Index i of selectedStates always belongs to index i of items, so
 * every add or remove must touch both lists together.
 */
public class ArtGridAdapter extends RecyclerView.Adapter<ArtGridAdapter.ArtViewHolder>{

    private final Context context;
    /**
     * Filled with the constructor list's elements, so later changes to the caller's list are not
     * seen here; removeItem is the only member that shrinks it.
     */
    private final ArrayList<MediaItem> items = new ArrayList<>();
    private final ArrayList<Boolean> selectedStates = new ArrayList<Boolean>();
    /**
     * Defaults to false and is read only by onItemClick; long clicks toggle selection whatever its
     * value.
     */
    private boolean selectionMode;
    private ArtItemListener listener;

    public ArtGridAdapter(Context context,ArrayList<MediaItem> items){
        this.context=context;
        this.items.addAll(items);
        // Adds one false flag per item, so both lists start at the same length with nothing
        // selected.
        for(MediaItem item: items){
            selectedStates.add(false);
        }
    }
    public interface ArtItemListener{
        void onItemClick(int position);
        void onItemSelectionChanged(int position);
    }

    static class ArtViewHolder extends RecyclerView.ViewHolder{
        private final ImageView themeImage;
        private final ImageView doneImageView;
        private final CardView cardView;
        public ArtViewHolder(@NonNull View itemView){
            super(itemView);
            themeImage= itemView.findViewById(R.id.img_theme);
            doneImageView = itemView.findViewById(R.id.done_image_view);
            cardView = itemView.findViewById(R.id.cardView);
        }
    }


    @NonNull
    @Override
    public ArtViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.art_grid_item,parent,false);
        return new ArtViewHolder(view);


    }

    /**
     * Reads both lists with getAdapterPosition instead of the position argument. If the holder has
     * no adapter position, the lookup throws and the catch only prints it, leaving the row as it
     * was.
     */
    @Override
    public void onBindViewHolder(@NonNull ArtViewHolder holder, int position) {
        try {
            View cardView = holder.cardView;
            // Both Glide caches are off, so every bind reads the image from its URI again.
            Glide.with(context)
                    .load(Uri.parse(items.get(holder.getAdapterPosition()).getUri()))
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .into(holder.themeImage);
            if(selectedStates.get(holder.getAdapterPosition())){
                holder.doneImageView.setVisibility(View.VISIBLE);
            }
            else{
                holder.doneImageView.setVisibility(View.GONE);
            }
            // Listeners are set again on every bind; the handlers read the holder's position at
            // tap time, not at bind time.
            cardView.setOnClickListener(view -> {
                onItemClick(holder,view);
            });
            // The lambda returns true itself, which consumes the long press so no short click
            // follows it.
            cardView.setOnLongClickListener(view-> {
                onItemLongClick(holder,view);
                return true;
            });
        } catch (Exception exception){
            exception.printStackTrace();
        }
    }
    /**
     * In selection mode, flips the flag and the done mark in place without a rebind, then reports
     * the position; outside selection mode it only passes the click on. With no listener it does
     * nothing, not even the toggle.
     */
    private void onItemClick(ArtViewHolder holder,View view){
        if(listener!=null){
            try {
                if (isSelectionMode()) {
                    if (selectedStates.get(holder.getAdapterPosition())) {
                        selectedStates.set(holder.getAdapterPosition(),false);
                        holder.doneImageView.setVisibility(View.GONE);
                    } else {
                        selectedStates.set(holder.getAdapterPosition(),true);
                        holder.doneImageView.setVisibility(View.VISIBLE);
                    }
                    listener.onItemSelectionChanged(holder.getAdapterPosition());
                } else {
                    listener.onItemClick(holder.getAdapterPosition());
                }
            }catch (Exception exception){
                exception.printStackTrace();
            }
        }
    }
    /**
     * Toggles the same way a selection-mode click does but ignores selectionMode. Its return value
     * is unused because the lambda returns true.
     */
    private boolean onItemLongClick(ArtViewHolder holder, View view){
        if(listener!=null){
            try{
                if(selectedStates.get(holder.getAdapterPosition())){
                    selectedStates.set(holder.getAdapterPosition(),false);
                    holder.doneImageView.setVisibility(View.GONE);
                }
                else{
                    selectedStates.set(holder.getAdapterPosition(),true);
                    holder.doneImageView.setVisibility(View.VISIBLE);
                }
                listener.onItemSelectionChanged(holder.getAdapterPosition());
            }catch (Exception exception){
                exception.printStackTrace();
            }
        }
        return true;
    }
    /**
     * Notifies only rows whose flag was true, so for 10 items with rows 3 and 7 selected, exactly
     * two rebinds are requested.
     */
    public void clearSelection(){
        try{
            for (int i=0; i<selectedStates.size(); i++)
            {
                if(selectedStates.get(i)) {
                    selectedStates.set(i, false);
                    notifyItemChanged(i);
                }
            }
        }
        catch(Exception exception){
            exception.printStackTrace();
        }
    }

    /**
     * Sets the flag to true without toggling and without calling the listener; position must be in
     * 0..size-1, or ArrayList.set throws.
     */
    public void selectItem(int position){
        selectedStates.set(position,true);
        notifyItemChanged(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setListener(ArtItemListener listener) {
        this.listener = listener;
    }

    public boolean isSelectionMode() {
        return selectionMode;
    }

    public void setSelectionMode(boolean selectionMode) {
        this.selectionMode = selectionMode;
    }
    /**
     * Removes from both lists at the same index so they stay aligned.
     */
    public void removeItem(int position){
        try{
            // Positions at or past the end are ignored; a negative one reaches remove, which
            // throws, and the catch prints it.
            if(items.size()>position){
                items.remove(position);
                selectedStates.remove(position);
                this.notifyItemRemoved(position);
                // The count is the new item count: removing index 2 of 5 asks for a range starting
                // at 2 with count 4, so the rows after the gap rebind.
                this.notifyItemRangeChanged(position,items.size());
            }
        }catch (Exception exception){
            exception.printStackTrace();
        }
    }
}
