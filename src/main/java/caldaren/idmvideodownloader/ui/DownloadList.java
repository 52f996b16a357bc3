/*
 * A list view that, on each layout, attaches the shared DownlodItem adapter, creating it in utls
 * on first use, and plays a row's file when the row is tapped.
 */
package caldaren.idmvideodownloader.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ListView;

import caldaren.idmvideodownloader.adabter.DownlodItem;
import caldaren.idmvideodownloader.baseactivity;
import caldaren.idmvideodownloader.stats.utls;

/** Shows the shared download list on each layout; a tap on a finished row plays its file. */
public class DownloadList extends ListView implements ViewTreeObserver.OnGlobalLayoutListener, AdapterView.OnItemClickListener {
    public DownloadList(Context context) {
        super(context);
        getViewTreeObserver().addOnGlobalLayoutListener(this);
        setOnItemClickListener(this);
    }

    @Override public void onGlobalLayout() {
        if (utls.downloads == null) utls.downloads = new DownlodItem(getContext());
        // Skipped when the adapter is already attached, since layout passes repeat and setAdapter
        // would reset the list.
        if (getAdapter() != utls.downloads) setAdapter(utls.downloads);
    }

    @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only finished rows carry a file, so taps on running or failed rows do nothing.
        String file = utls.downloads.getItem(position).get("file");
        if (file != null) getContext().startActivity(baseactivity.anyPlayer("file://" + file));
    }
}
