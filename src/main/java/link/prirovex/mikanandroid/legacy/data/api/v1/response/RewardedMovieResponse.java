/*
 * Holds one k_2 value, stored as rewardedMovie and returned by getRewardedMovie.
 */
package link.prirovex.mikanandroid.legacy.data.api.v1.response;

import hb.c_2;

import ll.k_2;

public class RewardedMovieResponse {

    @c_2("advertisement")
    private k_2 rewardedMovie;

    public k_2 getRewardedMovie() {
        return rewardedMovie;
    }

}
