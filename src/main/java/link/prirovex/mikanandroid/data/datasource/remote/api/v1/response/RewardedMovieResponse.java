/*
 * Parsed response that maps the advertisement key straight onto the domain rewarded advertisement
 * model, with no separate data-layer type.
 */
package link.prirovex.mikanandroid.data.datasource.remote.api.v1.response;

import com.google.gson.annotations.SerializedName;

import link.prirovex.mikanandroid.domain.model.RewardedAdvertisement;

public class RewardedMovieResponse {

    @SerializedName("advertisement")
    private RewardedAdvertisement rewardedMovie;

    public RewardedAdvertisement getRewardedMovie() {
        return rewardedMovie;
    }
}
