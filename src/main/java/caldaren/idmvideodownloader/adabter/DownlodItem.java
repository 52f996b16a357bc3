/*
 * Keeps the download list's rows and runs each download on its own thread. AddNewDownload adds a
 * row at once, then streams the URL into a file in the public Downloads folder. Its thread reports
 * progress, Done or Failed through update, which applies the change on the main thread.
 * AddVediovimio first reads a page off the main thread and pulls an mp4 stream URL from it; back
 * on the main thread it either queues that URL through AddNewDownload or adds a Failed row. Each
 * row is a map with title, state and, once finished, file.
 */
package caldaren.idmvideodownloader.adabter;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.startapp.android.publish.adsCommon.StartAppAd;

import caldaren.idmvideodownloader.R;
import caldaren.idmvideodownloader.stats.utls;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The download list: each row a download into the public Downloads folder, with its title and state. */
public class DownlodItem extends BaseAdapter {
    private final Context context;
    /**
     * Rows in display order, changed by addRow and by update's posted tasks, so callers of
     * AddNewDownload must be on the main thread like those tasks.
     */
    private final ArrayList<HashMap<String, String>> items = new ArrayList<>();
    /**
     * Main-thread handler that the worker threads post their row changes through.
     */
    private final Handler main = new Handler(Looper.getMainLooper());

    public DownlodItem(Context context) {
        this.context = context;
    }

    public static void ShowAdsss(Context context) {
        StartAppAd.showAd(context);
    }

    /**
     * The returned row starts at 0% and later gets percents, then Done or Failed; addRow runs here
     * directly, so this must be called on the main thread.
     */
    public void AddNewDownload(String title, final String url, int connections, boolean notify, String ext, boolean resume) {
        final HashMap<String, String> row = addRow(title, "0%");
        // Each of \ / : * ? " < > | in the title becomes an underscore, so title a/b:c with ext
        // mp4 gives a_b_c.mp4; the same title twice names the same file, which FileOutputStream
        // overwrites.
        final File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                title.replaceAll("[\\\\/:*?\"<>|]", "_") + "." + ext);
        new Thread(new Runnable() {
            @Override public void run() {
                try {
                    URLConnection connection = new URL(url).openConnection();
                    // getContentLength is -1 when the server sends no length, which turns off
                    // percent updates below; done is a long so done * 100 cannot overflow on large
                    // files.
                    long total = connection.getContentLength(), done = 0;
                    // Creates the Downloads folder if it is missing, before the output file is
                    // opened.
                    file.getParentFile().mkdirs();
                    // An HTTP error such as 404 throws from getInputStream before the output
                    // stream is opened, and the catch marks the row Failed.
                    try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                        byte[] buffer = new byte[8192];
                        for (int n, percent = -1; (n = in.read(buffer)) > 0; ) {
                            out.write(buffer, 0, n);
                            done += n;
                            // Posts only when the whole percent changes, so a file gets about a
                            // hundred posts at most; for example 8192 of 300000 bytes gives 819200
                            // / 300000 = 2, shown as 2%.
                            if (total > 0 && done * 100 / total != percent) {
                                percent = (int) (done * 100 / total);
                                update(row, percent + "%", null);
                            }
                        }
                    }
                    // The handler runs posts in order, so Done lands after the last percent; only
                    // this update sets the file path that DownloadList plays.
                    update(row, context.getString(R.string.done), file.getAbsolutePath());
                } catch (IOException e) {
                    // Marks the row Failed with a null file, so tapping it plays nothing.
                    update(row, context.getString(R.string.failed), null);
                }
            }
        }).start();
    }

    /** Reads a YouTube watch page, queues its first mp4 stream and shows the list. */
    public void AddVediovimio(final String pageUrl, final String title, String type) {
        new Thread(new Runnable() {
            @Override public void run() {
                String video = null;
                try {
                    Scanner page = new Scanner(new URL(pageUrl).openStream(), "UTF-8").useDelimiter("\\A");
                    Matcher m = Pattern.compile("\"url\":\"([^\"]*)\"").matcher(page.hasNext() ? page.next() : "");
                    while (video == null && m.find())
                        if (m.group(1).contains("mime=video%2Fmp4"))
                            video = m.group(1).replace("\\u0026", "&").replace("\\/", "/");
                } catch (IOException e) {
                }
                // A failed read leaves video null, so it ends like a page with no mp4 stream: a
                // Failed row.
                final String found = video;
                // Switches to the main thread because addRow and AddNewDownload change the list.
                main.post(new Runnable() {
                    @Override public void run() {
                        if (found == null) {
                            addRow(title, context.getString(R.string.failed));
                            return;
                        }
                        // AddNewDownload adds its row synchronously, so items.size() - 1 on the
                        // next line is the new row's index; the id passed is the page URL's v
                        // query parameter.
                        AddNewDownload(title, found, 6, true, "mp4", false);
                        utls.controler.onItemClick(Uri.parse(pageUrl).getQueryParameter("v"), items.size() - 1, items);
                    }
                });
            }
        }).start();
    }

    /**
     * Appends a row and refreshes the list; callers must be on the main thread.
     */
    private HashMap<String, String> addRow(String title, String state) {
        HashMap<String, String> row = new HashMap<>();
        row.put("title", title);
        row.put("state", state);
        items.add(row);
        notifyDataSetChanged();
        return row;
    }

    /**
     * Called from download threads; the map change and the refresh run later on the main thread,
     * and a null file stores null under the file key.
     */
    private void update(final HashMap<String, String> row, final String state, final String file) {
        main.post(new Runnable() {
            @Override public void run() {
                row.put("state", state);
                row.put("file", file);
                notifyDataSetChanged();
            }
        });
    }

    @Override public int getCount() {
        return items.size();
    }

    @Override public HashMap<String, String> getItem(int position) {
        return items.get(position);
    }

    @Override public long getItemId(int position) {
        return position;
    }

    /**
     * Reuses a recycled row view when one is given; text1 shows the title and text2 the state.
     */
    @Override public View getView(int position, View view, ViewGroup parent) {
        if (view == null)
            view = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_2, parent, false);
        ((TextView) view.findViewById(android.R.id.text1)).setText(items.get(position).get("title"));
        ((TextView) view.findViewById(android.R.id.text2)).setText(items.get(position).get("state"));
        return view;
    }
}
