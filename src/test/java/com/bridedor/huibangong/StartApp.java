/*
 * Runs the app from its launcher activity against a StandInServer and saves a screenshot of every
 * screen that opens. Each of ten rounds advances the looper clock by one second and opens whatever
 * the app started, so the splash and each screen it hands over to are shown in turn. GraphicsMode
 * NATIVE makes the drawing in Screens.shot produce real pixels.
 */
package com.bridedor.huibangong;

import android.app.Activity;
import android.content.Intent;

import com.bridedor.huibangong.ui.activity.FirstActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import standin.StandInServer;

/**
 * The start command (README): the stand-in server, then the launcher activity with its splash countdown,
 * printing each screen that opens and saving a PNG of it under target/screens. Asserts nothing; it is not
 * part of the default test run (its name matches no test pattern).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        StandInServer server = Screens.startServer();
        try {
            Activity screen = Screens.open(FirstActivity.class);
            show(screen);
            for (int second = 0; second < 10; second++) {
                Screens.pass(Duration.ofSeconds(1));
                Intent next = Screens.nextStarted();
                if (next != null) {
                    show(Screens.open(next));
                }
            }
        } finally {
            // Stopped in finally so the port is freed even when a screen fails.
            server.stop();
        }
    }

    private static void show(Activity screen) throws Exception {
        String name = screen.getClass().getSimpleName();
        System.out.println("screen: " + name + " -> " + Screens.shot(screen, name).getPath());
    }
}
