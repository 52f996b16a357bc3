/*
 * Serves the two pages of the home pager. Each page is a single fragment created with the adapter
 * and returned again on every getItem call. The browser fragment gets the listener here, before
 * its view exists, so it can report its WebView once created. getbrowser and getDownloadList
 * return those fragments' root views, which are null until each fragment has built its view.
 */
package caldaren.idmvideodownloader.adabter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.webkit.WebView;

import caldaren.idmvideodownloader.fragments.DownloadsFragment;
import caldaren.idmvideodownloader.fragments.WebBrowserFragment;
import caldaren.idmvideodownloader.interfaces.interact;
import caldaren.idmvideodownloader.ui.DownloadList;

/** Page 0 the download list, page 1 the browser; one instance of each. */
public class HomePagerAdapter extends FragmentPagerAdapter {
    public static final String[] CONTENT = {"Downloads", "Browser"};
    private final DownloadsFragment downloads = new DownloadsFragment();
    private final WebBrowserFragment browser = new WebBrowserFragment();

    public HomePagerAdapter(FragmentManager fm, Context context, interact listener) {
        super(fm);
        browser.Setconnection(listener);
    }

    @Override public Fragment getItem(int position) {
        // Any position other than 0 gives the browser.
        return position == 0 ? downloads : browser;
    }

    @Override public int getCount() {
        return CONTENT.length;
    }

    @Override public CharSequence getPageTitle(int position) {
        return CONTENT[position];
    }

    public WebView getbrowser() {
        return (WebView) browser.getView();
    }

    public DownloadList getDownloadList() {
        return (DownloadList) downloads.getView();
    }
}
