/*
 * Checks the launcher screen against the shared backend. Once the app has its init info, the main
 * activity should start the lock service during setup, fill its list from the backend, and show a
 * banner pager in the list's first row that has moved past its first page.
 */
package com.evlevel.mowscreenlock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.evlevel.mowscreenlock.activity.MainActivity;
import com.evlevel.mowscreenlock.activity.lock.ZdLockService;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @BeforeClass
    public static void startBackend() throws Exception {
        // The first assertion expects the application to already hold its init info, which needs
        // this backend to be running.
        Backend.start();
    }

    @Test
    public void launcherShowsTheFeedAndBannerFromTheBackend() throws Exception {
        assertNotNull(AHSApplication.getInstance().getSysInitInfo());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(ZdLockService.class.getName(),
                Shadows.shadowOf(main).getNextStartedService().getComponent().getClassName());
        ListView list = main.findViewById(R.id.listview);
        Backend.idleUntil(() -> list.getAdapter().getCount() > 2);
        // A ListView creates no child views until it is laid out, so without this getChildAt(0)
        // would return null.
        list.layout(0, 0, 480, 4000);
        ViewPager banner = list.getChildAt(0).findViewById(R.id.viewpager);
        Backend.idleUntil(() -> banner.getAdapter() != null);
        assertTrue(banner.getCurrentItem() > 0);
    }
}
