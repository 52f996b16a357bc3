/*
 * Hosts a pager whose position 1 is a WebBrowserFragment and whose position 0 shows the download
 * list, plus a search box and a floating button that queues downloads. The browser fragment
 * reports page starts, page finishes and intercepted audio or video URLs through the interact
 * callbacks. Those callbacks store url, title, sourceFound and youtubePage and show or hide the
 * button, and onClick later reads that state to add an entry to the shared utls.downloads list.
 * Searches load either a typed http address or a Google video search into the WebView, and are
 * saved as recent suggestions.
 */
package caldaren.idmvideodownloader;

import android.Manifest;
import android.app.SearchManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.CursorWrapper;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.SearchRecentSuggestions;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;

import com.ogaclejapan.smarttablayout.SmartTabLayout;

import caldaren.idmvideodownloader.adabter.DownlodItem;
import caldaren.idmvideodownloader.adabter.HomePagerAdapter;
import caldaren.idmvideodownloader.fragments.WebBrowserFragment;
import caldaren.idmvideodownloader.interfaces.Ajax;
import caldaren.idmvideodownloader.interfaces.interact;
import caldaren.idmvideodownloader.provider.MyProvider;
import caldaren.idmvideodownloader.stats.AppRater;
import caldaren.idmvideodownloader.stats.utls;
import caldaren.idmvideodownloader.ui.Fab;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Base activity that acts as the browser fragment's callback target, the pager's page listener,
 * the search view's query and suggestion listener, and the fab's click listener.
 */
public class baseactivity extends AppCompatActivity implements interact, ViewPager.OnPageChangeListener, SearchView.OnSuggestionListener, SearchView.OnQueryTextListener, View.OnClickListener {
    /**
     * WebView of the browser page, null until oncreate, Onfinesh or adapter.getbrowser supplies
     * it; the intercept, search and fab paths dereference it.
     */
    private WebView browser;
    private Context context;
    private Fab fab;
    /**
     * True while the current page has something to download; it decides whether the fab reappears
     * when the browser page is selected again.
     */
    private boolean sourceFound;
    private SearchView searchView;
    private ViewPager viewPager;
    /**
     * Media URL that the fab queues when youtubePage is false.
     */
    private String url;
    /**
     * Fallback download name, used by onClick when the WebView has no title.
     */
    private String title;
    /**
     * Last submitted or clicked search text; an http prefix makes it a direct address.
     */
    private String queryMain;
    private SmartTabLayout indicator;
    private HomePagerAdapter adapter;
    private MenuItem searchItem;
    /**
     * Recomputed on each non-address search; false adds a filter that drops YouTube results.
     */
    private boolean withYoutube;
    private boolean youtubePage;
    /**
     * Static page flag: false while the browser page is selected, true on any other page.
     */
    public static boolean show = false;
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        // Publishes this activity through the static utls.controler before any page is built.
        utls.controler = this;
        setSupportActionBar(toolbar);
        AppRater.app_launched(this);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setLogo(R.mipmap.ic_launcher);
        actionBar.setDisplayUseLogoEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        context = this;
        // setupFab must run before fab.hide below, and setContentView must run before every
        // findViewById call.
        setupFab(); viewPager = findViewById(R.id.pager);
       adapter = new HomePagerAdapter(getSupportFragmentManager(), this, this);
        viewPager.setAdapter(adapter);
        indicator = findViewById(R.id.viewpagertab);
        // A limit of CONTENT.length keeps every page alive off screen, so the browser fragment's
        // WebView is not torn down when the user swipes to another page.
        viewPager.setOffscreenPageLimit(HomePagerAdapter.CONTENT.length);
        indicator.setViewPager(viewPager);
        indicator.setOnPageChangeListener(this);
        indicator.setDefaultTabTextColor(Color.BLACK);
        // Hidden until a media source is intercepted or a YouTube watch page starts.
        fab.hide(true);
        // The result is ignored; on API 23 and above a missing grant triggers the runtime request.
        isStoragePermissionGranted();
        
    }

    /**
     * Each intercept callback stores the URL the fab will queue. It also sets sourceFound so the fab
     * returns on the browser page, and clears Ajax.title.
     */
    @Override public void onAudioSourcesItercept(String url, String title) {
        fab.show(true);
        sourceFound = true;
        this.url = url;
        Ajax.title = "";
        sourceFound = true;
        this.title = title;
        fab.Shack(700);
    }

    @Override public void onAudioSrcItercept(String url, String title) {
        fab.show(true);
        this.url = url;
        Ajax.title = "";
        fab.Shack(700);
        sourceFound = true;
        this.title = title;
    }

    /**
     * The url arrives as a bracketed, quoted list and only its first entry is kept. browser must
     * be non-null for the title check. Any title read from the browser is replaced by the title
     * argument further down, so onClick falls back to the argument.
     */
    @Override public void onVideoSourcesItercept(String url, String title) {
        fab.show(true);
        sourceFound = true;
        if (!url.equals(browser.getTitle()))
            this.title = browser.getTitle();
        // The opening bracket is removed only when the string starts with one; closing brackets
        // are always removed.
        if (url.startsWith("["))
            url = url.replace("[", "");
        url = url.replace("]", "");
        // Example: ["x.mp4","y.mp4"] becomes "x.mp4","y.mp4" after bracket removal and splits into
        // two items. Quote stripping then leaves x.mp4 as items[0].
        String[] items = url.split(",");
        for (int i = 0; i < items.length; i++) {
            String c = items[i];
            c = c.replace("\"", "");
            items[i] = c;
        }
        this.url = items[0];
        fab.Shack(700);
        this.title = title;
        Ajax.title = "";
    }

    /**
     * Strips all square brackets from the url. The title argument is not stored; this.title
     * changes only to the browser title, and only when the url differs from it.
     */
    @Override public void onVideoSrcItercept(String url, String title) {
        fab.show(true);
        sourceFound = true;
        if (!url.equals(browser.getTitle()))
            this.title = browser.getTitle();
        this.url = url.replace("[", "");
        this.url = this.url.replace("]", "");
        fab.Shack(700);
        Ajax.title = "";
    }

    /**
     * Refreshes browser from the adapter on each resume. If the WebView is not available yet, the
     * browser fragment at position 1 is handed this activity through Setconnection.
     */
    @Override protected void onResume() {
        super.onResume();
        if (indicator != null) {
        }
        browser = adapter.getbrowser();
        if (browser == null && adapter != null) {
            WebBrowserFragment fragment = (WebBrowserFragment) adapter.getItem(1);
            fragment.Setconnection(this);
        }
    }

    /**
     * Any list item click just swipes the pager to position 0.
     */
    @Override public void onItemClick(final String id, int position, ArrayList<HashMap<String, String>> items) {
        viewPager.setCurrentItem(0, true);
    }

    @Override public void onplay(String absolutePath, String img, String title) {
    }

    @Override public void oncreate(WebView view) {
        browser = view;
    }

    /**
     * Stores the url and shows the fab but leaves sourceFound and title unchanged. Returning to
     * the browser page therefore shows the fab again only if an earlier callback set sourceFound.
     */
    @Override public void OnreciveVideourl(WebView view, String url, String normal, String title) {
        fab.show(true);
        this.url = url;
        Ajax.title = "";
        fab.Shack(700);
    }

    /**
     * Keeps browser pointing at the WebView that finished loading and mirrors its title and URL in
     * the toolbar.
     */
    @Override public void Onfinesh(WebView view) {
        browser = view;
        getSupportActionBar().setTitle(view.getTitle());
        getSupportActionBar().setSubtitle(view.getUrl());
    }

    @Override public void OnStart(WebView view) {
        getSupportActionBar().setTitle(view.getTitle());
        getSupportActionBar().setSubtitle(view.getUrl());
        // Only YouTube watch pages set youtubePage, recognised by "youtube.com" plus "v=" in the URL. With
        // youtubePage set, the fab queues the page URL itself rather than an intercepted media URL.
        if (view.getUrl().contains("youtube.com") && view.getUrl().contains("v=")) {
            fab.show(true);
            sourceFound = true;
            youtubePage = true;
            fab.Shack(700);
        } else {
            fab.hide(true);
            sourceFound = false;
            youtubePage = false;
        }
    }

    @Override public void OnStartsite(WebView view) {
    }

    /**
     * Back steps through WebView history first and closes the activity only when there is none;
     * returning true stops the default handling. All other keys go to the superclass.
     */
    @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (event.getAction()) {
            case KeyEvent.ACTION_DOWN:
                switch (keyCode) {
                    case KeyEvent.KEYCODE_BACK:
                        if (browser != null && browser.canGoBack())
                            browser.goBack();
                        else
                            finish();
                        return true;//override the back behavior
                }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Position 1 is the browser page, and every other position is handled as the download list. If
     * the WebView is still unknown, the browser fragment is handed this activity first.
     */
    @Override public void onPageSelected(int position) {
        if (browser == null) {
            WebBrowserFragment fragment = (WebBrowserFragment) adapter.getItem(1);
            fragment.Setconnection(this);
        }
        if (position == 1) {
            show = false;
            // The fab scales back in only when the page already has a source.
            if (sourceFound)
                fab.showscale();

        } else {
            show = true;

             // Refreshes the shared download list, or creates it on first use, so the scroll below
             // has a count to read.
             if(utls.downloads!=null) utls.downloads.notifyDataSetChanged(); else utls.downloads = new DownlodItem(this);
            if (adapter.getDownloadList() != null) {
                // Scrolls to index count - 1, the last entry, then forces the list to redraw and
                // lay out again.
                adapter.getDownloadList().smoothScrollToPosition(utls.downloads.getCount() - 1);
                adapter.getDownloadList().invalidateViews();
                adapter.getDownloadList().onGlobalLayout();
                adapter.getDownloadList().invalidate();
                adapter.getDownloadList().requestLayout();
            }
            fab.hidescale();
        }
        // Runs on every page change, whichever page was selected.
        DownlodItem.ShowAdsss(this);
    }

    @Override public void onPageScrollStateChanged(int state) {

    }

    @Override public boolean onSuggestionSelect(int position) {
        return true;
    }

    /**
     * Reads the text in column SUGGEST_COLUMN_TEXT_1 of the clicked row and switches to the
     * browser page. It then passes true to setQuery, so the query is submitted and
     * onQueryTextSubmit performs the search.
     */
    @Override public boolean onSuggestionClick(int position) {
        CursorWrapper selectedView = (CursorWrapper) searchView.getSuggestionsAdapter().getItem(position);
        int index = selectedView.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_1);
        queryMain = selectedView.getString(index);
        viewPager.setCurrentItem(1, true);
        searchView.setQuery(selectedView.getString(index), true);
        return true;
    }

    /**
     * Navigates the browser page to the query and records the query as a recent suggestion.
     * Nothing is loaded while browser stays null after the Setconnection call, but the suggestion
     * is saved either way.
     */
    @Override public boolean onQueryTextSubmit(String query) {
        queryMain = query;
        viewPager.setCurrentItem(1, true);
        if (browser == null && adapter != null) {
            WebBrowserFragment fragment = (WebBrowserFragment) adapter.getItem(1);
            fragment.Setconnection(this);
        }
        if (queryMain.startsWith("http")) {
            if (browser != null) browser.loadUrl(queryMain);
        } else {
             // withYoutube is true when the hello_world string resource is exactly "1" or
             // AppRater.getcount returns true.
             if (getResources().getString(R.string.hello_world).equals("1")) withYoutube = true;
            else
                withYoutube = false;
            if (AppRater.getcount(this)) withYoutube = true;
            if (withYoutube) {
                if (browser != null) {
                    browser.clearView();
                    browser.loadUrl("http://www.google.com/search?q=" + URLEncoder.encode(query) + "&tbm=vid");
                }
            } else {
                if (browser != null) {
                    browser.clearView();
                    // Example: "cat clips" encodes to cat+clips, giving
                    // search?q=cat+clips+-site:youtube.com&tbm=vid. The -site term excludes
                    // YouTube results, and tbm=vid asks for video results.
                    browser.loadUrl("http://www.google.com/search?q=" + URLEncoder.encode(query) + "+-site:youtube.com&tbm=vid");
                }
            }
        }
        //disable keyboard from auto showing up
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        searchView.clearFocus();//clears search box focus
        MenuItemCompat.collapseActionView(searchItem);
        // Saves the raw query so it shows up among later suggestions; the clear menu item removes
        // these.
        SearchRecentSuggestions suggestions = new SearchRecentSuggestions(this, MyProvider.AUTHORITY, MyProvider.DATABASE_MODE_QUERIES);
        suggestions.saveRecentQuery(query, null);
        //disable keyboard from auto showing up
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        searchView.clearFocus();//clears search box focus
        return true;
    }

    @Override public boolean onQueryTextChange(String newText) {
        return false;
    }

    /**
     * Returns true when writing to external storage is allowed. On API 23 and above, a missing
     * grant starts a request with code 1 and returns false at once; the user's answer arrives
     * asynchronously.
     */
    public  boolean isStoragePermissionGranted() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                return false;
            }
        }
        else { //permission is automatically granted on sdk<23 upon installation
            return true;
        }
    }
    public static Intent anyPlayer(String DestAddr) {

            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setDataAndType(Uri.parse(DestAddr), "video/*");
            return i;

    }
    @Override public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        searchItem = menu.findItem(R.id.menu_searc);
        Drawable searchIcon = getResources().getDrawable(R.drawable.ic_search_white_24dp);
        searchIcon.setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_IN);
        searchItem.setIcon(searchIcon);
        searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        // A failure to attach searchable info is printed and ignored; the listeners below are
        // still set.
        try {
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        searchView.setFocusable(false);
        searchView.setOnSuggestionListener(this);
        searchView.setOnQueryTextListener(this);
        searchView.setOnSuggestionListener(this);
        searchView.setQueryRefinementEnabled(true);

        // Overflow submenu with id 80 and order 2; the ids of its items are what
        // onOptionsItemSelected matches.
        SubMenu subMenu2 = menu.addSubMenu(0, 80, 2, null);
        searchView.setQueryHint("");
        searchView.setQueryRefinementEnabled(true);
        searchView.setIconified(true);
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // order1 = 8 and order2 = 18, so the items get ids 8 (rate), 18 (clear), 19 (share) and 20
        // (send). Changing these numbers means changing the checks in onOptionsItemSelected too.
        int order1 = 8, order2 = order1 + 10;
        subMenu2.add(0, order1, order1, getResources().getString(R.string.rate));
        subMenu2.add(0, order2, order2, getResources().getString(R.string.clear));
        subMenu2.add(0, order2 + 1, order2 + 1, getResources().getString(R.string.Share));
        subMenu2.add(0, order2 + 2, order2 + 2, getResources().getString(R.string.Send));

        MenuItem subMenuItem = subMenu2.getItem();

        Drawable moreIcon = getResources().getDrawable(R.drawable.ic_more_vert_white_24dp);
        moreIcon.setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_IN);
        subMenuItem.setIcon(moreIcon);
        MenuItemCompat.setShowAsAction(subMenuItem, MenuItemCompat.SHOW_AS_ACTION_IF_ROOM);

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Dispatches on the submenu ids built in onCreateOptionsMenu; every path still ends in the
     * superclass call.
     */
    @Override public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == 8) {
            try {
                // Opens this app's store listing through a market: URI; if no app can handle it,
                // the exception is swallowed.
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));
                this.startActivity(i);
            } catch (ActivityNotFoundException e) {

            }
        } else if (id == 18) {
            // Clears the recent-query history that onQueryTextSubmit saves.
            SearchRecentSuggestions suggestions = new SearchRecentSuggestions(this, MyProvider.AUTHORITY, MyProvider.DATABASE_MODE_QUERIES);
            suggestions.clearHistory();
        } else if (id == 19) {
            Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
            sharingIntent.setType("plain/text");

            sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, "Hi I am using " +
                    getResources().getString(R.string.app_name) +
                    " , Try it now via url : " + "market://details?id=" + getPackageName());
            // The share text is built on sharingIntent, and its extras are copied into sendIntent,
            // which is the intent actually started.
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.putExtras(sharingIntent);
            startActivity(sendIntent);
        } else if (id == 20) {
            // Opens a chooser for a feedback email with the app name as subject and an empty body.
            Intent Email = new Intent(Intent.ACTION_SEND);
            Email.setType("text/email");
            Email.putExtra(Intent.EXTRA_EMAIL, new String[] { "feedback@mail.example" });
            Email.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
            Email.putExtra(Intent.EXTRA_TEXT, "");
            startActivity(Intent.createChooser(Email, "Send Feedback:"));
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Routes fab clicks to onClick; onCreate calls it before the fab is first used.
     */
    private void setupFab() {
        fab = findViewById(R.id.fab);
        fab.setOnClickListener(this);

    }

    private void setStatusBarColor(int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(color);
        }
    }

    /**
     * Returns 0 below Lollipop, where the color cannot be read.
     */
    private int getStatusBarColor() {
        int color = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            color = getWindow().getStatusBarColor();
        }
        return color;
    }

    @Override public void onClick(View view) {
        context = this;
        // Creates the shared download list on first use so the add calls below have a target.
        if (utls.downloads == null) {
            utls.downloads = new DownlodItem(this);

        }
        // With youtubePage set, the current YouTube page is queued. Otherwise the intercepted url is
        // queued as mp4 under the page title, or under the intercepted title when the page has
        // none, and the pager moves to the download list. Both branches need browser to be set.
        if (youtubePage) {
            if (utls.downloads != null)
                utls.downloads.AddVediovimio(browser.getUrl(), browser.getTitle(), "Y");
        } else {
            if (browser.getTitle() == null)
                utls.downloads.AddNewDownload(title, url, 6, true, "mp4", false);
           else  utls.downloads.AddNewDownload(browser.getTitle(), url, 6, true, "mp4", false);
            // Called after every queued download, just as on each page change.
            DownlodItem.ShowAdsss(this);
           viewPager.setCurrentItem(0, true);
        }

    }

}
