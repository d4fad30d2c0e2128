package com.torrerel.home.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.torrerel.home.AppTest;
import com.torrerel.home.activity.MainActivity;

import org.junit.Test;

public class AccountsTest extends AppTest {

    @Test
    public void logInOpensTheDeviceList() {
        MainActivity main = loggedIn();
        assertNotNull(main);
    }
}
