/*
 * Starts the backend and then the home screen once, at a 360x640dp xhdpi configuration with native
 * graphics so that real pixels are drawn. After the list fills and late replies have had time to
 * land, it lays the window out at 720x1280 pixels, prints every shown non-empty text in view-tree
 * order and saves the screen as a PNG. It asserts nothing beyond the waits succeeding.
 */
package com.evlevel.mowscreenlock;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.evlevel.mowscreenlock.activity.MainActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start in its host (README): the backend replacement, then AHSApplication and the
 * launcher; prints the texts on the screen and writes it to target/start/home.png. Not a test.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {
    @BeforeClass
    public static void startBackend() throws Exception {
        // Prints the server root so the run shows which port was picked.
        System.out.println("backend: " + Backend.start());
    }

    @Test
    public void start() throws Exception {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = main.findViewById(R.id.listview);
        // Waits for more than two rows in the home list.
        Backend.idleUntil(() -> list.getAdapter().getCount() > 2);
        View screen = main.getWindow().getDecorView();
        // Ten rounds of idling with 100 ms pauses give later replies, such as images, about a
        // second to land. Each round idles only once because the condition is always true.
        for (int i = 0; i < 10; i++) {
            Backend.idleUntil(() -> true);
            Thread.sleep(100);
        }
        // 720x1280 pixels is 360x640 dp at xhdpi's density of 2, matching the configured
        // qualifiers.
        screen.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 720, 1280);
        printTexts(screen);
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        screen.draw(new android.graphics.Canvas(bitmap));
        File png = new File("target/start/home.png").getAbsoluteFile();
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + png);
    }

    /**
     * A depth-first walk; isShown() skips views that are hidden themselves or that sit under a
     * hidden ancestor.
     */
    private static void printTexts(View view) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println("text: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
