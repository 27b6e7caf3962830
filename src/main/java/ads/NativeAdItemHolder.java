/*
 * RecyclerView holder for an ad cell. getAdContainer casts the item view, so the inflated root
 * must be a ViewGroup or the cast throws ClassCastException.
 */
package ads;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The ad cell of a frame grid. Its view (R.layout.recycler_ad_view) is itself the container the
 * native ad view is put in.
 */
public class NativeAdItemHolder extends RecyclerView.ViewHolder {

    public NativeAdItemHolder(View itemView) {
        super(itemView);
    }

    public ViewGroup getAdContainer() {
        return (ViewGroup) itemView;
    }
}
