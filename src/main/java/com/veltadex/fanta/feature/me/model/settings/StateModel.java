/*
 * Wraps a user profile together with an enabled flag and a Balance stored in the profile field.
 */
package com.veltadex.fanta.feature.me.model.settings;

import com.veltadex.net.api.model.UserProfile;
import com.veltadex.api.response.Balance;
import com.veltadex.fanta.common.model.paging.DataWrapper;

public final class StateModel extends DataWrapper<UserProfile> {

    private boolean enabled;
    private Balance profile;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setProfile(Balance profile) {
        this.profile = profile;
    }

    public Balance getProfile() {
        return profile;
    }

    @Override
    public void clear() {
        // Resets the wrapped data and sets the flag back to false, but keeps the Balance.
        super.clear();
        enabled = false;
    }
}
