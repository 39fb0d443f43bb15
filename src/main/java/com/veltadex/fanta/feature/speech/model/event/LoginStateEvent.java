package com.veltadex.fanta.feature.speech.model.event;

/**
 * A list of the fragment with that id found the user logged in or out.
 */
public class LoginStateEvent {

    private final int fragmentId;
    private final boolean loggedIn;

    public LoginStateEvent(int fragmentId, boolean loggedIn) {
        this.fragmentId = fragmentId;
        this.loggedIn = loggedIn;
    }

    public int getFragmentId() {
        return fragmentId;
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }
}
