/*
 * Counts launches in the apprater preferences and shows a rate dialog once, on the first launch
 * whose count reaches LAUNCHES_UNTIL_PROMPT; getcount reports whether that count has been reached.
 */
package caldaren.idmvideodownloader.stats;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import caldaren.idmvideodownloader.R;

/** Counts launches and, from LAUNCHES_UNTIL_PROMPT on, asks once to rate the app. */
public class AppRater {
    private static final int LAUNCHES_UNTIL_PROMPT = 3;

    public static void app_launched(final Context context) {
        SharedPreferences prefs = context.getSharedPreferences("apprater", Context.MODE_PRIVATE);
        int count = prefs.getInt("launch_count", 0) + 1;
        SharedPreferences.Editor editor = prefs.edit().putInt("launch_count", count);
        // With the limit 3, the third call sees count 3 and prompts; asked is saved at the same
        // time, so no later launch asks again, whichever button is pressed.
        if (count >= LAUNCHES_UNTIL_PROMPT && !prefs.getBoolean("asked", false)) {
            editor.putBoolean("asked", true);
            new AlertDialog.Builder(context).setMessage(R.string.rate_msg).setNegativeButton(R.string.no, null)
                    .setPositiveButton(R.string.rate, new DialogInterface.OnClickListener() {
                        @Override public void onClick(DialogInterface dialog, int which) {
                            // With no app to open the store link, the click does nothing.
                            try {
                                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName())));
                            } catch (ActivityNotFoundException e) {
                            }
                        }
                    }).show();
        }
        // Saves the new count, and asked when set, in one apply.
        editor.apply();
    }

    public static boolean getcount(Context context) {
        return context.getSharedPreferences("apprater", Context.MODE_PRIVATE).getInt("launch_count", 0) >= LAUNCHES_UNTIL_PROMPT;
    }
}
