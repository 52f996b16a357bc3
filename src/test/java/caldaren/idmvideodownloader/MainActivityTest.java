package caldaren.idmvideodownloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.ogaclejapan.smarttablayout.SmartTabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

import caldaren.idmvideodownloader.adabter.HomePagerAdapter;
import caldaren.idmvideodownloader.stats.AppRater;
import caldaren.idmvideodownloader.stats.utls;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private MainActivity activity;
    private ViewPager pager;
    private HomePagerAdapter adapter;

    @Before public void start() {
        utls.ar = null;
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        pager = (ViewPager) activity.findViewById(R.id.pager);
        adapter = (HomePagerAdapter) pager.getAdapter();
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test public void startOpensTheMainScreen() {
        SmartTabLayout tabs = (SmartTabLayout) activity.findViewById(R.id.viewpagertab);
        assertEquals("Downloads", ((TextView) tabs.getChildAt(0)).getText().toString());
        assertEquals("Browser", ((TextView) tabs.getChildAt(1)).getText().toString());
        assertEquals(0, pager.getCurrentItem());
        assertNotNull(adapter.getadabter());
        WebView browser = adapter.getbrowser();
        assertNotNull(browser);
        assertEquals(View.GONE, activity.findViewById(R.id.fab).getVisibility());
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(1, ShadowLog.getLogsForTag("RewardedVideo").size());
        activity.onQueryTextSubmit("http://example.com/page");
        assertEquals("http://example.com/page", shadowOf(browser).getLastLoadedUrl());
        assertEquals(1, pager.getCurrentItem());
    }
}
