/*
 * Launches whichever activity the package manager names as the launcher entry and brings it up
 * through Robolectric's setup. It prints the title and the text of every shown TextView, plus the
 * latest alert dialog if it is still showing. It then draws the decor view into a bitmap and
 * writes it as a PNG. Native graphics mode lets the draw call produce real pixels.
 */
package com.telnelio.pillreminderie.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part: starts the app from its launcher entry, as a launcher would, prints what the
 * screen shows and writes a picture of it to target/start.png. Run it with `mvn -B test -Dtest=Start`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The class name comes from the launcher entry, so no activity is named here; asSubclass
        // throws if the class is not an Activity.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup takes the activity through create, start, resume and visible.
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();

        View screen = activity.getWindow().getDecorView();
        System.out.println("Screen: " + activity.getTitle());
        print(screen);
        // A dialog draws in its own window, outside the decor view walked above, so it is read
        // from the shadow instead.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog != null && dialog.isShowing()) {
            ShadowAlertDialog shown = shadowOf(dialog);
            System.out.println("Dialog: " + shown.getTitle() + "\n" + shown.getMessage());
        }

        // Sized to the decor view as setup laid it out; the output path is relative to the working
        // directory.
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: target/start.png");
    }

    private static void print(View view) {
        // isShown is false when this view or any ancestor is hidden, so hidden panels are skipped
        // with their whole subtree.
        if (!view.isShown()) return;
        // Button extends TextView, so button labels print too, and empty texts are skipped.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
