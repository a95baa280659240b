/*
 * Maps the advertisement key straight into the domain RewardedAdvertisement model, with no
 * separate data-layer class.
 */
package link.prirovex.mikanandroid.data.api.v1.response;

import com.google.gson.annotations.SerializedName;

import link.prirovex.mikanandroid.domain.model.RewardedAdvertisement;

public class RewardedMovieResponse {
    @SerializedName("advertisement")
    private RewardedAdvertisement rewardedMovie;

    public RewardedAdvertisement getRewardedMovie() {
        return rewardedMovie;
    }
}
