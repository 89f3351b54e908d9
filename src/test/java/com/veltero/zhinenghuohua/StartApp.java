/*
 * Builds the app's launcher activity under Robolectric through setup(), which runs create, start
 * and resume. It then prints the local server's address and walks the decor view depth first,
 * printing each visible text view's id name, text and hint.
 */
package com.veltero.zhinenghuohua;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The README's start command: the launcher activity under Robolectric, against the stand-in server. */
public class StartApp extends ServerTestBase {
    @Test
    public void start() throws Exception {
        // The launch intent names whatever activity the manifest marks as launcher, so the test
        // follows that declaration rather than a fixed class.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity activity = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        System.out.println("Stand-in server: " + server.baseUrl());
        System.out.println("Screen of " + activity.getClass().getSimpleName() + ":");
        print(activity.getWindow().getDecorView(), "");
    }

    private static void print(View view, String indent) {
        // Returning here also skips every child, so views under an invisible or gone parent are
        // never printed.
        if (view.getVisibility() != View.VISIBLE) return;
        String name = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "";
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            System.out.println(indent + name + " [" + text.getText() + "] hint: " + text.getHint());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
