package link.prirovex.mikanandroid.data.datasource.remote.api.v1.model;

import hb.c_2;

/**
 * Upload record for a rank reached in a category; date goes unchanged, as a string.
 */
public class MasteredRank {

    @c_2("category_id")
    private int categoryId;

    @c_2("rank_id")
    private int rankId;

    private String date;

    public MasteredRank(int categoryId, int rankId, String date) {
        this.categoryId = categoryId;
        this.rankId = rankId;
        this.date = date;
    }
}
