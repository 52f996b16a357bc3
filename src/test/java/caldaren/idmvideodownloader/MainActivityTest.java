/*
 * Robolectric tests that drive MainActivity through its real views: startup and tabs, the rate
 * prompt, search and saved queries, the overflow menu, browser events and the download button, and
 * real downloads from a local HTTP server. Each test starts from a fully set up activity whose
 * main looper has been idled, with the static download adapter cleared first. Background work is
 * awaited by polling: download rows through state, and saved queries by querying the provider
 * until both appear.
 */
package caldaren.idmvideodownloader;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.Intent;
import android.database.Cursor;
import android.database.CursorWrapper;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.widget.SimpleCursorAdapter;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Random;

import caldaren.idmvideodownloader.adabter.HomePagerAdapter;
import caldaren.idmvideodownloader.interfaces.Ajax;
import caldaren.idmvideodownloader.provider.MyProvider;
import caldaren.idmvideodownloader.stats.AppRater;
import caldaren.idmvideodownloader.stats.utls;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private MainActivity activity;
    private ViewPager pager;
    private HomePagerAdapter adapter;

    @Before public void start() {
        // The adapter is static in utls and would otherwise carry rows from an earlier test into
        // this one.
        utls.downloads = null;
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        pager = activity.findViewById(R.id.pager);
        adapter = (HomePagerAdapter) pager.getAdapter();
    }

    private void idle() {
        // Runs main-looper tasks already posted or due within two seconds, such as the Ajax
        // bridge's posts and ad callbacks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test public void startOpensTheMainScreen() {
        SmartTabLayout tabs = activity.findViewById(R.id.viewpagertab);
        assertEquals("Browser", ((TextView) tabs.getChildAt(1)).getText().toString());
        assertNotNull(adapter.getDownloadList());
        WebView browser = adapter.getbrowser();
        assertEquals(View.GONE, activity.findViewById(R.id.fab).getVisibility());
        // Startup asks for the storage permission needed to write into Downloads.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // The rewarded video's showAd logs under this tag, so one line means it was shown once
        // during setup.
        assertEquals(1, ShadowLog.getLogsForTag("RewardedVideo").size());
        activity.onQueryTextSubmit("http://example.com/page");
        assertEquals("http://example.com/page", shadowOf(browser).getLastLoadedUrl());
        assertEquals(1, pager.getCurrentItem());
        // An activity that was created but never started, with only its menu built, must take a
        // query without throwing; no assertion follows.
        MainActivity fresh = Robolectric.buildActivity(MainActivity.class).create().get();
        fresh.onCreateOptionsMenu(((Toolbar) fresh.findViewById(R.id.toolbar)).getMenu());
        fresh.onQueryTextSubmit("http://example.com/");
    }

    @Test public void rateIsAskedOnceFromTheThirdLaunch() {
        // The setup before the test was launch 1; the next build is launch 2 and shows no dialog,
        // and the third reaches the limit of 3.
        assertFalse(AppRater.getcount(activity));
        Robolectric.buildActivity(MainActivity.class).setup();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        MainActivity third = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(AppRater.getcount(activity));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("market://details?id=caldaren.idmvideodownloader", shadowOf(third).getNextStartedActivity().getDataString());
        // After the latest dialog is cleared, a fourth launch shows none, since asked was saved
        // with the third.
        ShadowAlertDialog.reset();
        Robolectric.buildActivity(MainActivity.class).setup();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test public void searchLoadsVideoSearchesAndKeepsRecentQueries() throws Exception {
        WebView browser = adapter.getbrowser();
        Menu menu = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
        MenuItem search = menu.findItem(R.id.menu_searc);
        search.expandActionView();
        activity.onQueryTextSubmit("cat videos");
        // Spaces become plus signs, and with fewer than 3 launches -site:youtube.com is added;
        // once the count is set to 3, the next query is sent without it.
        assertEquals("http://www.google.com/search?q=cat+videos+-site:youtube.com&tbm=vid", shadowOf(browser).getLastLoadedUrl());
        assertFalse(search.isActionViewExpanded());
        activity.getSharedPreferences("apprater", 0).edit().putInt("launch_count", 3).commit();
        activity.onQueryTextSubmit("cats");
        assertEquals("http://www.google.com/search?q=cats&tbm=vid", shadowOf(browser).getLastLoadedUrl());
        Uri uri = Uri.parse("content://" + MyProvider.AUTHORITY + "/search_suggest_query");
        Cursor saved = null;
        // Recent queries are saved off the main thread, so the provider is polled up to 100 times
        // at 20 ms until both queries containing cat come back.
        for (int i = 0; i < 100 && (saved == null || saved.getCount() < 2); i++) {
            Thread.sleep(20);
            saved = activity.getContentResolver().query(uri, null, null, new String[]{"cat"}, null);
        }
        assertEquals(2, saved.getCount());
        saved.moveToPosition(1);
        String picked = saved.getString(saved.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_1));
        // Item 18 clears the saved queries, so a query for everything returns no rows.
        activity.onOptionsItemSelected(menu.findItem(18));
        assertEquals(0, activity.getContentResolver().query(uri, null, null, new String[]{""}, null).getCount());
        SearchView searchView = (SearchView) search.getActionView();
        // The suggestion adapter gets the cursor read before the clear, so clicking position 1
        // still finds the second saved text.
        searchView.setSuggestionsAdapter(new SimpleCursorAdapter(activity, android.R.layout.simple_list_item_1, new CursorWrapper(saved), new String[0], new int[0], 0));
        activity.onSuggestionClick(1);
        assertTrue(shadowOf(browser).getLastLoadedUrl().contains("q=" + picked.replace(' ', '+')));
    }

    @Test public void overflowItemsRateShareAndSendFeedback() {
        Menu menu = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
        // Items 8, 19 and 20 open the store page, a plain text share, and a chooser wrapping the
        // feedback email.
        activity.onOptionsItemSelected(menu.findItem(8));
        assertEquals("market://details?id=caldaren.idmvideodownloader", shadowOf(activity).getNextStartedActivity().getDataString());
        activity.onOptionsItemSelected(menu.findItem(19));
        assertEquals("text/plain", shadowOf(activity).getNextStartedActivity().getType());
        activity.onOptionsItemSelected(menu.findItem(20));
        Intent email = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("feedback@mail.example", email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
    }

    @Test public void browserReportsPagesAndMediaAndBackWalksHistory() {
        WebView browser = adapter.getbrowser();
        View fab = activity.findViewById(R.id.fab);
        // Makes the shadow WebView run the client's page start and finish callbacks on each
        // loadUrl.
        shadowOf(browser).performSuccessfulPageLoadClientCallbacks();
        browser.loadUrl("http://example.com/a");
        idle();
        assertEquals("http://example.com/a", activity.getSupportActionBar().getSubtitle());
        assertTrue(shadowOf(browser).getLastEvaluatedJavascript().contains("Ajax.videoSrc"));
        // A resource URL ending in .mp4 before a query shows the button; loading another page
        // hides it again.
        shadowOf(browser).getWebViewClient().onLoadResource(browser, "http://example.com/clip.mp4?x=1");
        idle();
        assertEquals(View.VISIBLE, fab.getVisibility());
        browser.loadUrl("http://example.com/b");
        idle();
        assertEquals(View.GONE, fab.getVisibility());
        ((Ajax) shadowOf(browser).getJavascriptInterface("Ajax")).audioSources("http://example.com/s.mp3", "Song");
        idle();
        // An audio found by the page script shows the button without any resource load.
        assertEquals(View.VISIBLE, fab.getVisibility());
        browser.loadUrl("https://www.youtube.com/watch?v=abc");
        idle();
        // A YouTube watch page leaves the button shown although no media was reported for it.
        assertEquals(View.VISIBLE, fab.getVisibility());
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        shadowOf(browser).setCanGoBack(true);
        // Back walks the browser history while it can, and finishes the activity when it cannot.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals(1, shadowOf(browser).getGoBackInvocations());
        shadowOf(browser).setCanGoBack(false);
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(activity.isFinishing());
    }

    @Test public void fabQueuesRealDownloadsAndFinishedRowsPlay() throws Exception {
        final byte[] video = new byte[300000];
        new Random(1).nextBytes(video);
        // Port 0 lets the system pick a free port, which is read back into host.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        final String host = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/", new HttpHandler() {
            @Override public void handle(HttpExchange exchange) throws IOException {
                String path = exchange.getRequestURI().getPath();
                // /v.mp4 returns the 300000 random bytes. Any path ending in /watch returns two
                // url entries for AddVediovimio to choose from: a webm with no mime and an escaped
                // mp4 one. Every other path is a 404 with no body.
                byte[] body = path.equals("/v.mp4") ? video : path.endsWith("/watch") ? ("{\"url\":\"" + host
                        + "/a.webm\"},{\"url\":\"" + host.replace("/", "\\/") + "\\/v.mp4?mime=video%2Fmp4\\u0026i=18\"}").getBytes() : null;
                exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
                if (body != null) exchange.getResponseBody().write(body);
                exchange.close();
            }
        });
        server.start();
        WebView browser = adapter.getbrowser();
        View fab = activity.findViewById(R.id.fab);
        Ajax bridge = (Ajax) shadowOf(browser).getJavascriptInterface("Ajax");
        browser.loadUrl(host + "/page");
        pager.setCurrentItem(1);
        // Reports a video source as the page script would; a button click must then queue it and
        // switch to the download page.
        bridge.videoSrc(host + "/v.mp4", "Clip");
        idle();
        fab.performClick();
        assertEquals(0, pager.getCurrentItem());
        assertEquals("Done", state(0));
        File file = new File(utls.downloads.getItem(0).get("file"));
        assertEquals(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), file.getParentFile());
        assertArrayEquals(video, Files.readAllBytes(file.toPath()));
        // Queuing a download also logs under the StartAppAd tag.
        assertFalse(ShadowLog.getLogsForTag("StartAppAd").isEmpty());
        // gone.mp4 is a 404, so row 1 failing shows that the first URL of the array is the one
        // fetched.
        bridge.videoSources("[\"" + host + "/gone.mp4\",\"" + host + "/v.mp4\"]", "Gone");
        idle();
        fab.performClick();
        assertEquals("Failed", state(1));
        shadowOf(browser).performSuccessfulPageLoadClientCallbacks();
        // The path ends in /watch, so the server answers with the url entries and the mp4 one
        // becomes row 2.
        browser.loadUrl(host + "/youtube.com/watch?v=abc");
        pager.setCurrentItem(1);
        idle();
        fab.performClick();
        assertEquals("Done", state(2));
        assertEquals(0, pager.getCurrentItem());
        assertArrayEquals(video, Files.readAllBytes(new File(utls.downloads.getItem(2).get("file")).toPath()));
        server.stop(0);
        // After the server stops, tapping finished row 0 still opens the saved file as video.
        adapter.getDownloadList().performItemClick(null, 0, 0);
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals("video/*", play.getType());
        assertEquals(Uri.fromFile(file), play.getData());
    }

    private String state(int row) throws InterruptedException {
        // Waits up to 500 rounds of 20 ms while the row is missing or still shows a percent,
        // idling the main looper each round so the download thread's posted updates apply.
        for (int i = 0; i < 500 && (utls.downloads.getCount() <= row || utls.downloads.getItem(row).get("state").endsWith("%")); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return utls.downloads.getItem(row).get("state");
    }
}
