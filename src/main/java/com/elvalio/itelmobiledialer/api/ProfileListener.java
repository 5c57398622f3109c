/*
 * Callbacks for ProfileTask: one receives the parsed update response, the other the loaded
 * profile.
 */
package com.elvalio.itelmobiledialer.api;

import com.elvalio.itelmobiledialer.responsemodels.Profile;
import com.elvalio.itelmobiledialer.responsemodels.ProfileUpdateResponse;

public interface ProfileListener {
    void onProfileUpdated(ProfileUpdateResponse response);
    void onProfileLoaded(Profile profile);
}
