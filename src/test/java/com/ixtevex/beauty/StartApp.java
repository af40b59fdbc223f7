/*
 * Prints and screenshots each screen of a launch from the splash screen onward, and asserts
 * nothing about them.
 */
package com.ixtevex.beauty;

import android.app.Activity;
import android.content.Intent;

import com.ixtevex.beauty.activity.SplashActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * README's start command (left out of the default test run): starts the backend stand-in, launches
 * SplashActivity as the launcher does and follows the screens that open, printing each one's class and
 * visible texts and saving its screenshot under target/screens/. -Dstart.imei=... gives the device an IMEI
 * (a known one routes by that user's registration step); -Dstart.returning=true starts as a device that has
 * seen the guide before; -Dstart.wait=ms how long to wait for the next screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
    @Rule
    public BackendRule backend = new BackendRule();

    @Test
    public void start() throws Exception {
        // An empty property leaves the device without an IMEI.
        String imei = System.getProperty("start.imei", "");
        if (!imei.isEmpty()) {
            Screens.imei(imei);
        }
        if (Boolean.getBoolean("start.returning")) {
            Screens.returningDevice();
        }
        // Defaults to 8000 ms, and a value that is not a number fails with NumberFormatException.
        long wait = Long.parseLong(System.getProperty("start.wait", "8000"));
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), SplashActivity.class);
        // Stops when no screen starts within the wait or after ten screens, so a screen that keeps
        // restarting cannot loop forever.
        for (int n = 1; intent != null && n <= 10; n++) {
            Activity screen = Screens.open(intent);
            // Gives each screen 1.5 s to load before its picture is taken.
            Screens.settle(1500);
            // The number is padded to two digits, for example 01-SplashActivity.png, so the files
            // sort in the order the screens opened.
            File shot = Screens.screenshot(screen, new File("target/screens",
                    String.format("%02d-%s.png", n, screen.getClass().getSimpleName())));
            System.out.println("== " + screen.getClass().getName() + "  (" + shot + ")");
            for (String t : Screens.texts(screen)) {
                System.out.println("   " + t);
            }
            intent = Screens.waitForNextScreen(wait);
        }
    }
}
