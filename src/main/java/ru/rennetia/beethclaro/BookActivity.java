/*
 * Builds a full-screen pager of book pages from the image assets in the pages folder. The names
 * are sorted and prefixed with the folder path, then handed to a BookPageAdapter that fades each
 * page in. If the folder cannot be listed, the book opens with no pages instead of crashing.
 */
package ru.rennetia.beethclaro;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;

import java.io.IOException;
import java.util.Arrays;

public class BookActivity extends FragmentActivity {
    public static final String PAGES_FOLDER = "pages";
    // Fixed, so that the pages the FragmentManager restores after a recreation find their pager again
    private static final int PAGER_ID = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String[] pages;
        try {
            pages = getAssets().list(PAGES_FOLDER);
        } catch (IOException e) {
            e.printStackTrace();

            // An empty array lets the sort and the adapter run unchanged with zero pages.
            pages = new String[0];
        }

        // This is a plain string sort, so "10.png" sorts before "2.png".
        Arrays.sort(pages);
        for(int i = 0; i < pages.length; i++) {
            pages[i] = PAGES_FOLDER + "/" + pages[i];
        }

        BookPageAdapter adapter = new BookPageAdapter(getSupportFragmentManager(), pages);
        adapter.setShowAnimation(android.R.anim.fade_in);

        ViewPager pager = new ViewPager(this);
        pager.setId(PAGER_ID);
        pager.setAdapter(adapter);

        setContentView(pager);
    }
}
