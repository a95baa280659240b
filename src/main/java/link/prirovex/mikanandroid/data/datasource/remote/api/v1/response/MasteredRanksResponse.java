/*
 * Parsed response returning the mastered ranks list under mastered_ranks, the same key and element
 * type that the mastered ranks request body sends.
 */
package link.prirovex.mikanandroid.data.datasource.remote.api.v1.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import link.prirovex.mikanandroid.data.datasource.remote.api.v1.model.MasteredRank;

public class MasteredRanksResponse {

    @SerializedName("mastered_ranks")
    private List<MasteredRank> masteredRanks;

    public List<MasteredRank> getMasteredRanks() {
        return masteredRanks;
    }
}
