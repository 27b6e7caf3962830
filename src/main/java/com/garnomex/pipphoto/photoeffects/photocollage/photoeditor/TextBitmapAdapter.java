/*
 * Shows a row of views whose backgrounds are drawable resource ids from the items list, and marks
 * at most one of them as selected with a done mark. The selection is kept in selectedMap, keyed by
 * position from 0 to the item count at construction. Once a listener is set, a tap makes that
 * position the only selected one, rebinds that row and reports the position to the listener.
 */
package com.garnomex.pipphoto.photoeffects.photocollage.photoeditor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;

public class TextBitmapAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context context;
    /**
     * The caller's own list, kept by reference rather than copied.
     */
    ArrayList<Integer> items;
    /**
     * Has one entry per position from 0 to items.size()-1, filled at construction;
     * onBindViewHolder unboxes the entry for each position it binds.
     */
    HashMap<Integer,Boolean> selectedMap;
    TextBitmapSelectionListener listener;

    public TextBitmapAdapter(Context context, ArrayList<Integer> items){
        this.context = context;
        this.items = items;
        int itemCount = items.size();
        selectedMap = new HashMap<Integer,Boolean>();
        for(int i=0;i<itemCount;i++){
            selectedMap.put(i,false);
        }
    }

    public class TextBitmapViewHolder extends RecyclerView.ViewHolder{

        public View bitmapView;
        ImageView doneMarkView;
        public CardView cardView;

        public TextBitmapViewHolder(View itemView) {
            super(itemView);
            bitmapView = itemView.findViewById(R.id.bitmapView);
            cardView= itemView.findViewById(R.id.textBitmapCardView);
            doneMarkView = itemView.findViewById(R.id.doneMark);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates TextBitmapViewHolder.
        TextBitmapViewHolder viewHolder= (TextBitmapViewHolder)holder;
        View bitmapView = viewHolder.bitmapView;
        View cardView = viewHolder.cardView;
        ImageView doneMarkView = viewHolder.doneMarkView;
        int resId = items.get(position);
        bitmapView.setBackgroundResource(resId);
        if(selectedMap.get(position)){
            doneMarkView.setVisibility(View.VISIBLE);
        }
        else{
            doneMarkView.setVisibility(View.GONE);
        }
        // The listener keeps the position from this bind. With no listener set, a tap neither
        // selects nor reports.
        cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener!=null){
                    setSelectedPosition(position);
                    // Only the tapped row is rebound here; other rows show their cleared flags
                    // when they are next bound.
                    notifyItemChanged(position);
                    listener.onItemSelected(position);

                }
            }
        });
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.text_bitmaps_adapter,parent,false);
        return new TextBitmapViewHolder(view);
    }

    /**
     * Sets every flag to false but requests no rebind, so the done marks change only when rows are
     * next bound.
     */
    public void clearSelection(){
        int count = this.selectedMap.size();
        for(int i=0;i<count;i++){
            this.selectedMap.put(i,false);
        }
    }

    public void setListener(TextBitmapSelectionListener listener) {
        this.listener = listener;
    }

    /**
     * Sets the given key to true, then every other key from 0 to size-1 to false; with 4 items,
     * setSelectedPosition(2) leaves only key 2 true. No rebind is requested here.
     */
    public void setSelectedPosition(int position){
        this.selectedMap.put(position,true);
        int count = this.selectedMap.size();
        for(int i=0;i<count;i++){
            if(i!=position){
                this.selectedMap.put(i,false);
            }
        }
    }

    public interface TextBitmapSelectionListener{
        void onItemSelected(int position);
    }
}
