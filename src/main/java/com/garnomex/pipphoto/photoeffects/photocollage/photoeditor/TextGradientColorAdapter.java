/*
 * Shows a row of gradient previews whose backgrounds are drawable resource ids from the items
 * list, and marks at most one as selected with a done mark. The selection is kept in selectedMap,
 * keyed by position from 0 to the item count at construction. Once a listener is set, a tap makes
 * that gradient the only selected one, rebinds its row and reports the position through
 * onGradientSelected.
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

public class TextGradientColorAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context context;
    /**
     * Drawable resource ids, kept by reference to the caller's list rather than copied.
     */
    ArrayList<Integer> items;
    /**
     * Has one entry per position from 0 to items.size()-1, set at construction; each bind unboxes
     * the entry for its position.
     */
    HashMap<Integer,Boolean> selectedMap;
    TextGradientColorSelectionListener listener;

    public TextGradientColorAdapter(Context context, ArrayList<Integer> items){
        this.context = context;
        this.items=items;
        int itemCount = this.items.size();
        selectedMap = new HashMap<Integer,Boolean>();
        for(int i=0;i<itemCount;i++){
            selectedMap.put(i,false);
        }
    }

    public class TextGradientColorViewHolder extends RecyclerView.ViewHolder{

        public View gradientView;
        ImageView doneMarkView;
        public CardView cardView;

        public TextGradientColorViewHolder(View itemView) {
            super(itemView);
            gradientView = itemView.findViewById(R.id.gradientColorView);
            cardView= itemView.findViewById(R.id.recyclerGradientColorCardView);
            doneMarkView = itemView.findViewById(R.id.doneMark);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates TextGradientColorViewHolder.
        TextGradientColorViewHolder viewHolder= (TextGradientColorViewHolder)holder;
        View gradientView = viewHolder.gradientView;
        View cardView = viewHolder.cardView;
        ImageView doneMarkView = viewHolder.doneMarkView;
        int resId = items.get(position);
        // The id is used as a background resource, so the gradient comes from that drawable.
        gradientView.setBackgroundResource(resId);
        if(selectedMap.get(position)){
            doneMarkView.setVisibility(View.VISIBLE);
        }
        else{
            doneMarkView.setVisibility(View.GONE);
        }
        // The handler keeps the position from this bind; with a null listener, a tap neither
        // selects nor reports.
        cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener!=null){
                    setSelectedPosition(position);
                    // Only the tapped row is rebound here; other rows show their cleared flags
                    // when they are next bound.
                    notifyItemChanged(position);
                    listener.onGradientSelected(position);

                }
            }
        });
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.text_gradient_colors_adapter,parent,false);
        return new TextGradientColorViewHolder(view);
    }

    /**
     * Resets every flag to false without requesting any rebind.
     */
    public void clearSelection(){
        int count = this.selectedMap.size();
        for(int i=0;i<count;i++){
            this.selectedMap.put(i,false);
        }
    }

    public void setListener(TextGradientColorSelectionListener listener) {
        this.listener = listener;
    }

    /**
     * Sets the given key to true and then every other key from 0 to size-1 to false; with 5
     * gradients, calling it with 4 leaves only key 4 true. It does not notify the adapter.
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

    public interface TextGradientColorSelectionListener{
        void onGradientSelected(int position);
    }
}
