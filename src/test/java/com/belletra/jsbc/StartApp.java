/*
 * Boots the launcher activity through its full lifecycle under Robolectric with native graphics.
 * If the new-player pack is showing, it claims it so the main menu is reached. It then renders the
 * window's decor view into a bitmap and writes it as a PNG file. The output path comes from the
 * screen system property and defaults to target/screen.png.
 */
package com.belletra.jsbc;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import com.belletra.jsbc.main.MainActivity;
import com.lanveza.cityturboracing.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

/**
 * Not a test: starts the app as Android does (the launcher activity through its lifecycle) under
 * Robolectric and writes what the screen shows to target/screen.png. Run: mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs the tasks the activity posted while starting, so the layout checked next is
        // settled.
        shadowOf(getMainLooper()).idle();
        // A new player first sees the starter pack; claiming it, as the player would, shows the menu.
        View gift = activity.findViewById(R.id.new_player_layout);
        // Only a first-run player sees the pack; its first child is clicked as the player would
        // click it, then the looper is idled again so the menu appears.
        if (gift.getVisibility() == View.VISIBLE) {
            ((ViewGroup) gift).getChildAt(0).performClick();
            shadowOf(getMainLooper()).idle();
            System.out.println("Starter pack claimed");
        }
        View decor = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size; ARGB_8888 keeps full colour and alpha.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File out = new File(System.getProperty("screen", "target/screen.png"));
        try (FileOutputStream os = new FileOutputStream(out)) {
            // The quality argument is ignored for PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        System.out.println("Activity up: " + activity.getClass().getName() + ", screen written to " + out);
    }
}
