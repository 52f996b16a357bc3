/*
 * Keeps recent search queries, one line of text each, under AUTHORITY; the test reads them back
 * through its search_suggest_query path.
 */
package caldaren.idmvideodownloader.provider;

import android.content.SearchRecentSuggestionsProvider;

/** Stores and serves the recent search queries. */
public class MyProvider extends SearchRecentSuggestionsProvider {
    public static final String AUTHORITY = "caldaren.idmvideodownloader.provider.MyProvider";

    public MyProvider() {
        setupSuggestions(AUTHORITY, DATABASE_MODE_QUERIES);
    }
}
