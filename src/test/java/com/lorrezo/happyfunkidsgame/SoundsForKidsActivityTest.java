package com.lorrezo.happyfunkidsgame;

import static org.junit.Assert.assertEquals;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.lorrezo.soundsforkids.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SoundsForKidsActivityTest
{
    /** The page that the pager shows now: the one laid out where the pager has scrolled to. */
    static View shownPage(SoundsForKidsActivity activity)
    {
        ViewPager pager = (ViewPager) activity.findViewById(R.id.awesomepager);
        for (int i = 0; i < pager.getChildCount(); i++)
        {
            View child = pager.getChildAt(i);
            if (child.findViewById(R.id.viewLabel) != null && child.getLeft() == pager.getScrollX())
            {
                return child;
            }
        }
        throw new AssertionError("no page is shown");
    }

    @Test
    public void startShowsTheFarmAnimalsPage()
    {
        SoundsForKidsActivity activity = Robolectric.buildActivity(SoundsForKidsActivity.class).setup().get();

        ViewPager pager = (ViewPager) activity.findViewById(R.id.awesomepager);
        assertEquals(0, pager.getCurrentItem());
        View page = shownPage(activity);
        assertEquals("Farm Animals", ((TextView) page.findViewById(R.id.viewLabel)).getText().toString());
        GridView grid = (GridView) page.findViewById(R.id.gridview1);
        assertEquals(9, grid.getAdapter().getCount());
        assertEquals(9, grid.getChildCount());
        assertEquals(View.GONE, activity.findViewById(R.id.actionLabel).getVisibility());
    }
}
