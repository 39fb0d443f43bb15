/*
 * Immutable event carrying a single token string fixed at construction.
 */
package com.veltadex.fanta.feature.speech.payload;

public final class TokenEvent {

    private final String token;

    public TokenEvent(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
