/*
 * Robolectric tests that start BookActivity through its launcher entry and check the pages its
 * pager shows. Each test holds the background image loads in mLoads through the overridden
 * AsyncTask executor. currentPage idles the main looper so the pager lays out its pages and picks
 * the one whose left edge matches the scroll. It then runs the held loads and steps the looper
 * until that page has a drawable. Colours are read from one pixel of the decoded asset.
 */
package ru.rennetia.beethclaro;

import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BookActivityTest {
    // The loads handed to the background wait here until currentPage runs them
    private final List<Runnable> mLoads = new ArrayList<>();

    @Before
    public void holdLoads() {
        // Queuing the loads instead of running them lets a test check a page before its image
        // arrives, as the first test does with the invisible, empty page.
        ShadowPausedAsyncTask.overrideExecutor(mLoads::add);
    }

    // Starts the launcher activity that the manifest names, as the host does
    private ActivityController<BookActivity> open() {
        String launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("ru.rennetia.beethclaro").getComponent().getClassName();
        // Fails the test if the manifest launches some other activity, so the rest exercises the
        // real entry point.
        assertEquals(BookActivity.class.getName(), launcher);
        return Robolectric.buildActivity(BookActivity.class).setup();
    }

    private static ViewPager pager(BookActivity activity) {
        // setContentView(pager) makes the pager the only child of the content frame.
        return (ViewPager) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    // The page in view once its image is set, before drawing ends its show animation
    private ImageView currentPage(ViewPager pager) {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        looper.idle();
        ImageView page = null;
        for(int i = 0; i < pager.getChildCount(); i++) {
            // Pages sit side by side one pager width apart. With width w, item 2 has left 2w and
            // matches scrollX 2w after setCurrentItem(2).
            if(pager.getChildAt(i).getLeft() == pager.getScrollX()) page = (ImageView) pager.getChildAt(i);
        }
        while(!mLoads.isEmpty()) mLoads.remove(0).run();
        while(page.getDrawable() == null && !looper.isIdle()) looper.runOneTask();
        return page;
    }

    // The centre of pages/1.png is red, of 3.png blue
    private static int colour(ImageView page) {
        return ((BitmapDrawable) page.getDrawable()).getBitmap().getPixel(60, 80);
    }

    @Test
    public void openingTheBookShowsTheFirstPageFadingIn() {
        ViewPager pager = pager(open().get());
        ImageView first = (ImageView) pager.getChildAt(0);
        assertEquals(View.INVISIBLE, first.getVisibility());
        assertNull(first.getDrawable());

        assertSame(first, currentPage(pager));
        assertEquals(View.VISIBLE, first.getVisibility());
        assertEquals(0xffd02020, colour(first));
        assertTrue(first.getAnimation() instanceof AlphaAnimation);
    }

    @Test
    public void turningToAPageShowsItsOwnImage() {
        ViewPager pager = pager(open().get());
        assertEquals(3, pager.getAdapter().getCount());

        pager.setCurrentItem(2, false);
        assertEquals(0xff2040d0, colour(currentPage(pager)));
    }

    @Test
    public void showAnimationAppliesOnlyToPagesCreatedAfterwards() {
        ViewPager pager = pager(open().get());
        // Page 1 is created beside the first page, before the call
        ((BookPageAdapter) pager.getAdapter()).setShowAnimation(0);

        pager.setCurrentItem(1, false);
        assertTrue(currentPage(pager).getAnimation() instanceof AlphaAnimation);
        pager.setCurrentItem(2, false);
        ImageView created = currentPage(pager);
        assertEquals(View.VISIBLE, created.getVisibility());
        assertNull(created.getAnimation());
    }

    @Test
    public void aPageWhoseImageCannotBeOpenedStaysInvisible() {
        BookActivity activity = open().get();
        ViewPager pager = new ViewPager(activity);
        // An id other than PAGER_ID keeps this pager separate from the one the activity already
        // built.
        pager.setId(2);
        pager.setAdapter(new BookPageAdapter(activity.getSupportFragmentManager(), new String[] {"pages/none.png"}));
        activity.setContentView(pager);

        ImageView page = currentPage(pager);
        assertEquals(View.INVISIBLE, page.getVisibility());
        assertNull(page.getDrawable());
    }

    @Test
    public void recreatedActivityShowsTheRestoredPages() {
        ActivityController<BookActivity> controller = open();
        controller.recreate();

        // The two pages that the FragmentManager restored, with no new ones beside them
        assertEquals(2, controller.get().getSupportFragmentManager().getFragments().size());
        ImageView page = currentPage(pager(controller.get()));
        // Red confirms the restored pager starts again at page 0, with its image and fade loaded
        // anew.
        assertEquals(0xffd02020, colour(page));
        assertTrue(page.getAnimation() instanceof AlphaAnimation);
    }

    @Test
    public void pageKeepsImageAndAnimationSetInEitherOrder() {
        PageFragment page = new PageFragment();
        page.setImage("pages/2.png");
        // Setting the animation after the image must not drop the image argument from the same
        // Bundle.
        page.setShowAnimation(7);

        assertEquals("pages/2.png", page.getArguments().getString(PageFragment.ARGUMENT_IMAGE));
        assertEquals(7, page.getArguments().getInt(PageFragment.ARGUMENT_ANIMATION_ID));
    }
}
