package link.prirovex.mikanandroid.data.datasource.remote.api.v1.response;

import hb.c_2;

import java.util.List;

import link.prirovex.mikanandroid.data.datasource.remote.api.v1.model.MasteredRank;

public class MasteredRanksResponse {

    @c_2("mastered_ranks")
    private List<MasteredRank> masteredRanks;

    /**
     * Returns the stored list directly, and it may be null.
     */
    public List<MasteredRank> getMasteredRanks() {
        return masteredRanks;
    }
}
