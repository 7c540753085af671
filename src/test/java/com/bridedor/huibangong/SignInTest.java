package com.bridedor.huibangong;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.bridedor.huibangong.preferences.UserPreferences;
import com.bridedor.huibangong.ui.activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = Screens.startServer();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void rightPasswordOpensMainAndKeepsTheUser() {
        Intent main = Screens.signIn("zhangsan", "123456");
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        UserPreferences preferences = UserPreferences.getInstance(RuntimeEnvironment.getApplication());
        assertEquals("1001", preferences.getUserId());
        assertEquals("张三", preferences.getUserName());
    }
}
