/*
 * Receives the page script's calls, which arrive on a WebView thread rather than the main one, and
 * forwards each to the matching interact method on the main thread. The four entry points differ
 * only in the kind number they pass to post.
 */
package caldaren.idmvideodownloader.interfaces;

import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

/** The page script's bridge: hands the media it finds to the activity on the main thread. */
public class Ajax {
    /**
     * Last title reported, set on the calling thread before the post.
     */
    public static String title = "";
    private final interact listener;
    private final Handler main = new Handler(Looper.getMainLooper());

    public Ajax(interact listener) {
        this.listener = listener;
    }

    @JavascriptInterface public void videoSrc(String url, String title) {
        post(0, url, title);
    }

    @JavascriptInterface public void videoSources(String urls, String title) {
        post(1, urls, title);
    }

    @JavascriptInterface public void audioSrc(String url, String title) {
        post(2, url, title);
    }

    @JavascriptInterface public void audioSources(String url, String title) {
        post(3, url, title);
    }

    /**
     * Kinds 0 to 3 pick videoSrc, videoSources, audioSrc and audioSources handling, in that order.
     */
    private void post(final int kind, final String url, final String title) {
        Ajax.title = title;
        main.post(new Runnable() {
            @Override public void run() {
                if (kind == 0) listener.onVideoSrcItercept(url, title);
                else if (kind == 1) listener.onVideoSourcesItercept(url, title);
                else if (kind == 2) listener.onAudioSrcItercept(url, title);
                else listener.onAudioSourcesItercept(url, title);
            }
        });
    }
}
