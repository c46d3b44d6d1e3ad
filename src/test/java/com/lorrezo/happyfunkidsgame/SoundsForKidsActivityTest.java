/*
 * Robolectric tests that drive SoundsForKidsActivity through its real views. Each test builds a
 * fresh, fully set-up activity with start(), finds the pager page now on screen with shownPage,
 * and taps its grid cells with tap. It then checks the action label, the activity's soundPlayer
 * field and the latest toast. Tests that need a sound to load must install the shadow media-info
 * provider before their first tap.
 */
package com.lorrezo.happyfunkidsgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrezo.soundsforkids.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SoundsForKidsActivityTest
{
    /** The page that the pager shows now: the one laid out where the pager has scrolled to. */
    static View shownPage(SoundsForKidsActivity activity)
    {
        // A ViewPager also keeps neighbouring pages as children, so child order cannot tell which
        // page is visible.
        ViewPager pager = (ViewPager) activity.findViewById(R.id.awesomepager);
        for (int i = 0; i < pager.getChildCount(); i++)
        {
            View child = pager.getChildAt(i);
            // The viewLabel check skips children that are not pages. Matching the left edge to the
            // scroll offset picks the visible one: after paging to item 1 on a pager of width W,
            // scrollX is W and only page 1 has left W.
            if (child.findViewById(R.id.viewLabel) != null && child.getLeft() == pager.getScrollX())
            {
                return child;
            }
        }
        // Throwing here fails the test at the lookup instead of in a later cast or null
        // dereference.
        throw new AssertionError("no page is shown");
    }

    static SoundsForKidsActivity start()
    {
        // setup() carries the activity through create, start, resume and visible, so its views are
        // laid out before tests read child positions.
        return Robolectric.buildActivity(SoundsForKidsActivity.class).setup().get();
    }

    static void tap(SoundsForKidsActivity activity, int position)
    {
        GridView grid = (GridView) shownPage(activity).findViewById(R.id.gridview1);
        // The cell at a child index is also the cell at that adapter position only because all
        // nine cells are laid out at once, which the start test asserts.
        grid.performItemClick(grid.getChildAt(position), position, 0);
    }

    static void pressBack(SoundsForKidsActivity activity)
    {
        // Both halves of the press are sent, as a real key would deliver them, so the test holds
        // whichever event the activity handles.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    static TextView actionLabel(SoundsForKidsActivity activity)
    {
        return (TextView) activity.findViewById(R.id.actionLabel);
    }

    @Test
    public void startShowsTheFarmAnimalsPage()
    {
        SoundsForKidsActivity activity = start();

        ViewPager pager = (ViewPager) activity.findViewById(R.id.awesomepager);
        assertEquals(0, pager.getCurrentItem());
        View page = shownPage(activity);
        assertEquals("Farm Animals", ((TextView) page.findViewById(R.id.viewLabel)).getText().toString());
        GridView grid = (GridView) page.findViewById(R.id.gridview1);
        assertEquals(9, grid.getAdapter().getCount());
        // Every adapter item has a laid-out child, which tap depends on when it uses
        // getChildAt(position).
        assertEquals(9, grid.getChildCount());
        assertEquals(View.GONE, actionLabel(activity).getVisibility());
        // The window keeps its type once added, which Android 4.0 and later require.
        assertEquals(WindowManager.LayoutParams.TYPE_BASE_APPLICATION, activity.getWindow().getAttributes().type);
    }

    @Test
    public void pagingShowsTheThreePagesInOrder()
    {
        SoundsForKidsActivity activity = start();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.awesomepager);
        String[] titles = {"Farm Animals", "Wild Animals", "More Animals!"};
        int[] firstPictures = {R.drawable.goat, R.drawable.frog, R.drawable.turkey};
        int[] lastSounds = {R.raw.sheep, R.raw.seal, R.raw.parrot};
        String[] lastNames = {"Sheep", "Seal", "Parrot"};
        // Every source reports a 700 ms duration, so player creation succeeds. It is set after
        // start() because only the taps below need it.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(700, 0));

        assertEquals(3, pager.getAdapter().getCount());
        int childrenAtStart = pager.getChildCount();
        for (int page = 0; page < 3; page++)
        {
            // Passing false skips smooth scrolling, so the scroll offset jumps straight to the
            // page. Idling the looper lets the pager finish laying out that page before shownPage
            // compares positions.
            pager.setCurrentItem(page, false);
            ShadowLooper.idleMainLooper();
            View shown = shownPage(activity);
            assertEquals(titles[page], ((TextView) shown.findViewById(R.id.viewLabel)).getText().toString());
            GridView grid = (GridView) shown.findViewById(R.id.gridview1);
            assertEquals(9, grid.getChildCount());
            // getCreatedFromResId tells which drawable resource the first cell's image was loaded
            // from.
            assertEquals(firstPictures[page], shadowOf(((ImageView) grid.getChildAt(0)).getDrawable()).getCreatedFromResId());
            // Position 8 is the last of the nine cells.
            tap(activity, 8);
            assertEquals(lastNames[page], actionLabel(activity).getText().toString());
            assertEquals(lastSounds[page], shadowOf(activity.soundPlayer).getSourceResId());
        }
        // Paging back destroys page 2 and rebuilds page 0; nothing of the destroyed page stays.
        pager.setCurrentItem(0, false);
        ShadowLooper.idleMainLooper();
        // Equal counts show that the pager holds no leftover child from the page it dropped.
        assertEquals(childrenAtStart, pager.getChildCount());
    }

    @Test
    public void tappingAnAnimalPlaysItsSoundAndShowsItsNameForFiveSeconds()
    {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(700, 0));
        SoundsForKidsActivity activity = start();

        tap(activity, 3);
        // The first player is kept so its state can be checked after the next tap replaces the
        // field.
        MediaPlayer cow = activity.soundPlayer;
        assertEquals(R.raw.cow, shadowOf(cow).getSourceResId());
        assertEquals(State.STARTED, shadowOf(cow).getState());
        assertEquals("Cow", actionLabel(activity).getText().toString());
        assertEquals(View.VISIBLE, actionLabel(activity).getVisibility());

        // A new tap stops and releases the previous player before its own sound starts.
        tap(activity, 4);
        // END is the shadow's state for a released player.
        assertEquals(State.END, shadowOf(cow).getState());
        assertEquals(R.raw.dog, shadowOf(activity.soundPlayer).getSourceResId());
        assertEquals(State.STARTED, shadowOf(activity.soundPlayer).getState());
        assertEquals("Dog", actionLabel(activity).getText().toString());

        // Running tasks due within five seconds lets the label-clearing step run, which empties
        // the text and hides the label.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals("", actionLabel(activity).getText().toString());
        assertEquals(View.GONE, actionLabel(activity).getVisibility());
    }

    @Test
    public void tappingAnAnimalWhoseSoundCannotBeMadeStillShowsItsName()
    {
        // With no media known to the player, MediaPlayer.create gives null.
        SoundsForKidsActivity activity = start();

        tap(activity, 0);

        // The field is left null, yet the name is still shown below.
        assertNull(activity.soundPlayer);
        assertEquals("Goat", actionLabel(activity).getText().toString());
        assertEquals(View.VISIBLE, actionLabel(activity).getVisibility());
    }

    @Test
    public void backShowsAHintThenASecondPressWithinFourSecondsCloses()
    {
        SoundsForKidsActivity activity = start();

        pressBack(activity);
        assertEquals("Press back again to close this app", ShadowToast.getTextOfLatestToast());
        // The first press only shows the hint and does not finish the activity.
        assertFalse(activity.isFinishing());

        pressBack(activity);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backPressedAgainAfterMoreThanFourSecondsShowsTheHintAgain() throws InterruptedException
    {
        SoundsForKidsActivity activity = start();

        pressBack(activity);
        // Clearing recorded toasts means the assertion below passes only if the second press shows
        // a new hint.
        ShadowToast.reset();
        // The rule reads System.currentTimeMillis, which only real time moves.
        Thread.sleep(4100);
        pressBack(activity);

        assertEquals("Press back again to close this app", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }
}
