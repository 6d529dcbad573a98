/*
 * Pager adapter making one PageFragment per asset path in the array, each given the show-animation
 * id current when getItem creates it.
 */
package ru.rennetia.beethclaro;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class BookPageAdapter extends FragmentPagerAdapter {
    private String[] mPages;
    private int mShowAnimation = 0;

    public BookPageAdapter(FragmentManager fm, String[] pages) {
        super(fm);
        mPages = pages;
    }

    @Override
    public int getCount() {
        return mPages.length;
    }

    @Override
    public Fragment getItem(int position) {
        // Its arguments get both values now; loading waits until the fragment is attached and has
        // a view.
        PageFragment fragment = new PageFragment();
        fragment.setShowAnimation(mShowAnimation);
        fragment.setImage(mPages[position]);

        return fragment;
    }

    public void setShowAnimation(int animationId) {
        mShowAnimation = animationId;
    }
}
