/*
 * Keeps the pager off the two copy pages of an infinite MediaPagerAdapter. Programmatic steps onto
 * a copy are redirected at once by the setCurrentItem override. Swipes that settle on a copy are
 * redirected by the idle listener registered in the constructor. Both paths go through toRealPage,
 * which reads the adapter on every call.
 */
package com.garnomex.pipphoto.photoeffects.photocollage.photoeditor.sharepager;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

import adapter.MediaPagerAdapter;

/**
 * ViewPager over an infinite MediaPagerAdapter, whose first and last pages are copies: page 0
 * copies page size and page size + 1 copies page 1. The pager never rests on a copy, so paging
 * past either end wraps around.
 */
public class LoopingViewPager extends ViewPager {

    public LoopingViewPager(Context context) {
        this(context, null);
    }

    public LoopingViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                // A swipe that comes to rest on a copy moves on, without animation, to the real page.
                if (state == SCROLL_STATE_IDLE && toRealPage(getCurrentItem()) != getCurrentItem()) {
                    setCurrentItem(toRealPage(getCurrentItem()), false);
                }
            }
        });
    }

    /**
     * A step onto a copy goes straight to the real page it copies, which shows the same image.
     */
    @Override
    public void setCurrentItem(int item) {
        if (toRealPage(item) != item) {
            super.setCurrentItem(toRealPage(item), false);
        } else {
            super.setCurrentItem(item);
        }
    }

    /**
     * Maps a copy to its real page. With 3 real pages the count is 5, so item 0 gives 3, item 4
     * gives 1, and items 1 to 3 stay as they are. Any other adapter, or one that is not infinite,
     * leaves every item unchanged.
     */
    private int toRealPage(int item) {
        if (!(getAdapter() instanceof MediaPagerAdapter) || !((MediaPagerAdapter) getAdapter()).isInfinite()) {
            return item;
        }
        int count = getAdapter().getCount();
        if (item <= 0) {
            return count - 2;
        }
        if (item >= count - 1) {
            return 1;
        }
        return item;
    }
}
