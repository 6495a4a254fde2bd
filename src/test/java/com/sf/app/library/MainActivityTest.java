package com.sf.app.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;

import com.sf.trtms.enterprise.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The library sample screen shows the layout that its hard-coded id names, and the pinned string ids hold their strings. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void showsThePinnedLayoutAndStrings() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).create().get();

        assertTrue(activity.findViewById(R.id.view_paper) instanceof ViewPager);
        assertEquals("activity_main", activity.getResources().getResourceEntryName(ResourceIds.LayoutIds.activity_main));
        assertEquals(activity.getString(R.string.error_check_network), activity.getString(0x7f090201));
        assertEquals("error_check_network", activity.getResources().getResourceEntryName(0x7f090201));
    }
}
