/*
 * Callbacks the activity receives. WebBrowserFragment reports WebView creation, page start and
 * finish, and media resource URLs. Ajax forwards the four intercept calls. DownlodItem calls
 * onItemClick after queuing a page's stream.
 */
package caldaren.idmvideodownloader.interfaces;

import android.webkit.WebView;

import java.util.ArrayList;
import java.util.HashMap;

/** What the pages and the download list report to the activity. */
public interface interact {
    void onAudioSourcesItercept(String url, String title);
    void onAudioSrcItercept(String url, String title);
    void onVideoSourcesItercept(String url, String title);
    void onVideoSrcItercept(String url, String title);
    void onItemClick(String id, int position, ArrayList<HashMap<String, String>> items);
    void onplay(String absolutePath, String img, String title);
    void oncreate(WebView view);
    void OnreciveVideourl(WebView view, String url, String normal, String title);
    void Onfinesh(WebView view);
    void OnStart(WebView view);
    void OnStartsite(WebView view);
}
