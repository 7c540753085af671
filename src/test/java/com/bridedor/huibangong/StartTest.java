/*
 * Checks which screen FirstActivity opens once its splash ends, for a fresh install and for three
 * stored preference states. screenAfterSplash opens the splash, asserts that nothing starts yet,
 * advances the looper clock ten seconds, requires the splash to finish and returns the class name
 * of the screen it started.
 */
package com.bridedor.huibangong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.bridedor.huibangong.preferences.UserPreferences;
import com.bridedor.huibangong.ui.activity.FirstActivity;
import com.bridedor.huibangong.ui.activity.GuideActivity;
import com.bridedor.huibangong.ui.activity.LoginActivity;
import com.bridedor.huibangong.ui.activity.MainActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The start job: the splash counts down, then FirstActivity's rule picks guide, login or main. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private final UserPreferences preferences = UserPreferences.getInstance(RuntimeEnvironment.getApplication());

    private String screenAfterSplash() {
        FirstActivity splash = Screens.open(FirstActivity.class);
        assertNull("nothing opens before the countdown ends", Screens.nextStarted());
        // Ten seconds of virtual time covers the countdown; no real time passes.
        Screens.pass(Duration.ofSeconds(10));
        Intent next = Screens.nextStarted();
        assertTrue(splash.isFinishing());
        return next.getComponent().getClassName();
    }

    @Test
    public void firstStartOpensLoginAfterTheSplash() {
        assertEquals(LoginActivity.class.getName(), screenAfterSplash());
    }

    @Test
    public void enabledLaunchOpensMain() {
        // With the launch flag set to 1, the splash goes straight to the main screen.
        preferences.setLaunchEnable(1);
        assertEquals(MainActivity.class.getName(), screenAfterSplash());
    }

    @Test
    public void rememberedLoginGoesThroughTheGuide() {
        // A remembered password sends the user through the guide rather than the login.
        preferences.setRememberPassword(true);
        assertEquals(GuideActivity.class.getName(), screenAfterSplash());
    }

    @Test
    public void changedNetworkTypeGoesThroughTheGuide() {
        preferences.setSavedType(-42);
        assertEquals(GuideActivity.class.getName(), screenAfterSplash());
    }
}
