/*
 * Builds a fresh DownloadList each time page 0's view is created; the rows live in the shared
 * adapter in utls, so they survive a rebuilt view.
 */
package caldaren.idmvideodownloader.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import caldaren.idmvideodownloader.ui.DownloadList;

/** Page 0: the download list. */
public class DownloadsFragment extends Fragment {
    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new DownloadList(getActivity());
    }
}
