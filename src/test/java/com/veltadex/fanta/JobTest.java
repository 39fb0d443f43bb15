package com.veltadex.fanta;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;

/**
 * What every job test class does around its tests: the backend stand-in runs for the class, and after
 * each test the screens it opened are closed and the account is signed out.
 */
public abstract class JobTest {

    @BeforeClass
    public static void startBackendForClass() {
        JobScreens.startBackend();
    }

    @AfterClass
    public static void stopBackendAfterClass() {
        JobScreens.stopBackend();
    }

    @After
    public void closeScreensAndSignOut() {
        JobScreens.closeScreens();
        JobScreens.logOut();
    }
}
