/*
 * Launches the app against the LeadServer, optionally storing credentials first, then keeps
 * building each activity it starts until three quiet seconds pass. The last screen is drawn into a
 * bitmap and saved as PNG; native graphics mode makes that drawing render.
 */
package com.melsalia.leadapphge;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the app (README: "Start the app"): the launcher activity against the server stand-in,
 * following the screens it opens; prints the last one and saves it to target/screen.png.
 * -Duser and -Dpassword store credentials first. Not one of the tests.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        AppRun.server();
        if (System.getProperty("user") != null) {
            AppRun.signIn(System.getProperty("user"), System.getProperty("password", ""));
        }
        Activity screen = AppRun.launch();
        // The quiet window restarts whenever a new screen opens, so a chain of screens is followed
        // to its end.
        long quiet = System.currentTimeMillis() + 3000;
        while (System.currentTimeMillis() < quiet) {
            // An always-true condition makes until idle the main looper once and return.
            AppRun.until(() -> true);
            Intent next = shadowOf(AppRun.app()).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                screen = AppRun.open(next);
                quiet = System.currentTimeMillis() + 3000;
            }
            Thread.sleep(20);
        }
        View root = screen.getWindow().getDecorView();
        // The decor view must be laid out; a zero width or height would make createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Reached screen: " + screen.getClass().getSimpleName()
                + ", saved target/screen.png");
    }
}
