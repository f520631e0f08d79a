/*
 * Builds the launcher screen under Robolectric with native graphics, prints the text of each
 * visible text view in depth-first order, then renders the window's decor view into a PNG file.
 * TestHost.setUp and StubServer.start run first, so both are in place before the activity is
 * created.
 */
package cn.ar365.artime;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.ar365.artime.activities.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Not a test: the README's start command. Starts the stand-in server, lets the host create the
 * app's Application and launch its launcher screen, prints the texts on screen and writes
 * target/home.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        TestHost.setUp();
        arserver.StubServer.start();
        // setup() runs the activity through create, start, post-create and resume, and makes its
        // window visible.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        View screen = home.getWindow().getDecorView();
        System.out.println("Screen " + home.getClass().getSimpleName() + ":");
        printTexts(screen);
        // createBitmap throws IllegalArgumentException for a zero width or height, so an
        // unmeasured screen ends the run here.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        new File("target").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/home.png")) {
            // The quality value of 100 has no effect for PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture of the screen: target/home.png");
    }

    private static void printTexts(View view) {
        // isShown also checks every ancestor, so text inside a hidden parent is not printed.
        if (view instanceof TextView && view.isShown()) {
            System.out.println("  " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
