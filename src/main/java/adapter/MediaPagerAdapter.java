/*
 * Backs a ViewPager of saved images, with one inflated page per MediaItem whose image Glide loads
 * from the item's path. In infinite mode getCount adds two padding pages, and toListIndex maps
 * every pager position back to a list index before the item is read. Each page view is created in
 * instantiateItem and removed in destroyItem. Because getItemPosition answers POSITION_NONE,
 * updateItems discards every page and rebuilds it.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.garnomex.pipphoto.photoeffects.photocollage.photoeditor.R;

import java.util.ArrayList;

import media.MediaItem;

/**
 * One full-screen page per saved image. When infinite, a copy of the last item comes first and a
 * copy of the first item comes last, so pager position p shows list index p - 1 and
 * LoopingViewPager can wrap from either end.
 */
public class MediaPagerAdapter extends PagerAdapter {
    private final Context context;
    private ArrayList<MediaItem> items;
    private final boolean isInfinite;

    /**
     * The last flag is passed as false by the one caller and read by nothing.
     */
    public MediaPagerAdapter(Context context, ArrayList<MediaItem> items, boolean isInfinite, boolean unused) {
        this.context = context;
        this.items = items;
        this.isInfinite = isInfinite;
    }

    public boolean isInfinite() {
        // Infinite mode turns off for an empty list, so getCount is then 0 rather than 2, and
        // toListIndex never computes index -1.
        return isInfinite && items.size() > 0;
    }

    /**
     * Replaces the list; every page is rebuilt, since getItemPosition answers POSITION_NONE.
     */
    public void updateItems(ArrayList<MediaItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return isInfinite() ? items.size() + 2 : items.size();
    }

    /**
     * Worked example with three items and infinite mode on: pager positions 0, 1, 2, 3, 4 map to
     * list indices 2, 0, 1, 2, 0.
     */
    private int toListIndex(int position) {
        if (!isInfinite()) {
            return position;
        }
        if (position == 0) {
            return items.size() - 1;
        }
        if (position == items.size() + 1) {
            return 0;
        }
        return position - 1;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View page = LayoutInflater.from(context).inflate(R.layout.media_pager_item, container, false);
        ImageView imageView = page.findViewById(R.id.pagerImageView);
        Glide.with(context).load(items.get(toListIndex(position)).getPath()).into(imageView);
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The object that instantiateItem returned is the page view itself, so it can be removed
        // directly and isViewFromObject only compares identity.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }
}
