/*
 * Checks, under Robolectric, which screen the app opens at launch. Each test may call
 * AppRun.signIn with a user name and password, then calls AppRun.launch, may wait with
 * AppRun.until for a message text, and asserts the class of the activity that AppRun.next returns.
 * setUp keeps the LeadServer from AppRun.server so that the last test can stop it.
 */
package com.melsalia.leadapphge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import leadserver.LeadServer;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private LeadServer server;

    @Before
    public void setUp() throws Exception {
        server = AppRun.server();
    }

    @Test
    public void freshInstallOpensLogin() {
        AppRun.launch();
        assertTrue(AppRun.next() instanceof LoginActivity);
    }

    @Test
    public void storedCredentialsTheServerAcceptsOpenHome() {
        AppRun.signIn("alice", "alice123");
        AppRun.launch();
        assertTrue(AppRun.next() instanceof HomeActivity);
    }

    @Test
    public void rejectedCredentialsSayInvalidAndOpenLogin() {
        AppRun.signIn("alice", "wrong");
        AppRun.launch();
        AppRun.until("Login failed due to invalid UserName/Password");
        assertTrue(AppRun.next() instanceof LoginActivity);
    }

    @Test
    public void unreachableServerSaysTryAgainAndOpensLogin() throws Exception {
        AppRun.signIn("alice", "alice123");
        server.stop();
        try {
            AppRun.launch();
            AppRun.until("Login failed please try again");
            assertTrue(AppRun.next() instanceof LoginActivity);
        } finally {
            // restart runs in finally, so it happens even when the launch, the wait or the
            // assertion throws.
            AppRun.restart();
        }
    }
}
