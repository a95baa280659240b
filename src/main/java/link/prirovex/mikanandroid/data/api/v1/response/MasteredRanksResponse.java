/*
 * Maps the mastered_ranks list returned by the server, using the same model class that
 * MasteredRanksRequest sends.
 */
package link.prirovex.mikanandroid.data.api.v1.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import link.prirovex.mikanandroid.data.api.v1.model.MasteredRank;

public class MasteredRanksResponse {
    @SerializedName("mastered_ranks")
    private List<MasteredRank> masteredRanks;

    public List<MasteredRank> getMasteredRanks() {
        return masteredRanks;
    }
}
