/*
 * Holds a list of mastered ranks, the same element type that MasteredRanksRequest carries.
 * getMasteredRanks returns the list without copying it.
 */
package link.prirovex.mikanandroid.legacy.data.api.v1.response;

import hb.c_2;

import java.util.List;

import link.prirovex.mikanandroid.legacy.data.api.v1.model.MasteredRank;

public class MasteredRanksResponse {

    @c_2("mastered_ranks")
    private List<MasteredRank> masteredRanks;

    public List<MasteredRank> getMasteredRanks() {
        return masteredRanks;
    }

}
