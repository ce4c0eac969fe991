/*
 * Decides on each app launch whether to show a rate-the-app dialog. It keeps the launch count, the
 * first-launch time and an opt-out flag in a private preferences file. Once both thresholds are
 * met, appLaunched passes its still-uncommitted editor to showRateDialog, and the dialog's buttons
 * record the opt-out through that same editor.
 */
package com.telnelio.pillreminderie.android;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AppRater {

    private final static String APP_PNAME = "com.telnelio.pillreminder.android";
    private final static int DAYS_UNTIL_PROMPT = 3;
    private final static int LAUNCHES_UNTIL_PROMPT = 7;

    public static void appLaunched(Context mContext) {
        SharedPreferences prefs = mContext.getSharedPreferences("apprater", Context.MODE_PRIVATE);
        // After the user opts out, nothing is counted or shown again.
        if (prefs.getBoolean("dontshowagain", false)) { return ; }

        SharedPreferences.Editor editor = prefs.edit();

        // Increment launch counter
        long launch_count = prefs.getLong("launch_count", 0) + 1;
        editor.putLong("launch_count", launch_count);

        // Get date of first launch
        Long date_firstLaunch = prefs.getLong("date_firstlaunch", 0);
        // Zero means no first launch is stored yet, so this launch records the current time.
        if (date_firstLaunch == 0) {
            date_firstLaunch = System.currentTimeMillis();
            editor.putLong("date_firstlaunch", date_firstLaunch);
        }

        // Wait at least n days before opening
        if (launch_count >= LAUNCHES_UNTIL_PROMPT) {
            // The delay is 3 × 24 × 60 × 60 × 1000 = 259,200,000 ms, which still fits in an int.
            // With these constants the dialog appears from the seventh launch onward, once three
            // days have passed since the first launch.
            if (System.currentTimeMillis() >= date_firstLaunch +
                    (DAYS_UNTIL_PROMPT * 24 * 60 * 60 * 1000)) {
                showRateDialog(mContext, editor);
            }
        }

        // The counters are committed here after the dialog is shown, because show returns at once;
        // button presses come later and commit again.
        editor.commit();
    }

    public static void showRateDialog(Context mContext, final SharedPreferences.Editor editor) {
        final Dialog dialog = new Dialog(mContext);
        String appName = mContext.getString(R.string.app_name);
        dialog.setTitle("Rate " + appName);

        LinearLayout ll = new LinearLayout(mContext);
        ll.setOrientation(LinearLayout.VERTICAL);

        TextView tv = new TextView(mContext);
        tv.setText("If you enjoy using " + appName + ", please take a moment to rate it.\nThanks for your support!");
        tv.setWidth(600);
        tv.setPadding(20, 0, 20, 30);
        ll.addView(tv);

        Button b1 = new Button(mContext);
        b1.setText("Rate " + appName);
        b1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + APP_PNAME)));
                editor.putBoolean("dontshowagain", true);
                editor.commit();
                dialog.dismiss();
            }
        });
        ll.addView(b1);

        Button b2 = new Button(mContext);
        b2.setText("Remind me later");
        b2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only closes the dialog, so it appears again on the next launch that meets both
                // thresholds.
                dialog.dismiss();
            }
        });
        ll.addView(b2);

        Button b3 = new Button(mContext);
        b3.setText("Not now");
        b3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (editor != null) {
                    editor.putBoolean("dontshowagain", true);
                    editor.commit();
                }
                dialog.dismiss();
            }
        });
        ll.addView(b3);

        dialog.setContentView(ll);
        dialog.show();
    }
}
