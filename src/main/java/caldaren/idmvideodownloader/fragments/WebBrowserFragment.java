/*
 * Builds the browser page's WebView and reports its events to the interact listener: page start
 * and finish, resource URLs that look like media files, and what SCRIPT finds through the Ajax
 * bridge after each finished page. Setconnection must set the listener before the view is built,
 * because onCreateView uses it at once.
 */
package caldaren.idmvideodownloader.fragments;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import caldaren.idmvideodownloader.interfaces.Ajax;
import caldaren.idmvideodownloader.interfaces.interact;

/** Page 1: the browser. Reports page start and finish, media resources and, through Ajax, the page's media tags. */
public class WebBrowserFragment extends Fragment {
    /**
     * Reads only the first video and the first audio element. A video's src goes to videoSrc;
     * without one, its source children's srcs go as a JSON array to videoSources. An audio's src
     * goes to audioSrc; without one, only its first source goes to audioSources.
     */
    private static final String SCRIPT = "(function(){var t=document.title,v=document.getElementsByTagName('video')[0],"
            + "a=document.getElementsByTagName('audio')[0];if(v){if(v.src)Ajax.videoSrc(v.src,t);else{var s=[],e="
            + "v.getElementsByTagName('source');for(var i=0;i<e.length;i++)s.push(e[i].src);if(s.length)"
            + "Ajax.videoSources(JSON.stringify(s),t);}}if(a){var f=a.getElementsByTagName('source')[0];if(a.src)"
            + "Ajax.audioSrc(a.src,t);else if(f)Ajax.audioSources(f.src,t);}})()";
    private interact listener;
    private WebView web;

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        web = new WebView(getActivity());
        web.getSettings().setJavaScriptEnabled(true);
        web.addJavascriptInterface(new Ajax(listener), "Ajax");
        web.setWebViewClient(new WebViewClient() {
            @Override public void onPageStarted(WebView view, String url, Bitmap favicon) {
                listener.OnStart(view);
            }

            @Override public void onPageFinished(WebView view, String url) {
                listener.Onfinesh(view);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) view.evaluateJavascript(SCRIPT, null);
                else view.loadUrl("javascript:" + SCRIPT);
            }

            @Override public void onLoadResource(WebView view, String url) {
                if (url.matches("(?i)[^?#]*\\.(mp4|webm|3gp|m4a|mp3)([?#].*)?"))
                    listener.OnreciveVideourl(view, url, view.getUrl(), view.getTitle());
            }
        });
        listener.oncreate(web);
        return web;
    }

    public void Setconnection(interact listener) {
        this.listener = listener;
        if (web != null) listener.oncreate(web);
    }
}
