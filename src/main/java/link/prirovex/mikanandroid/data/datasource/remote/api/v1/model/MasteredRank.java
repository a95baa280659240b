/*
 * Carries a category id, a rank id and a date string for serialization. The constructor sets them
 * once, and there are no getters; date maps by its field name.
 */
package link.prirovex.mikanandroid.data.datasource.remote.api.v1.model;

import com.google.gson.annotations.SerializedName;

public class MasteredRank {

    @SerializedName("category_id")
    private int categoryId;

    @SerializedName("rank_id")
    private int rankId;

    private String date;

    public MasteredRank(int categoryId, int rankId, String date) {
        this.categoryId = categoryId;
        this.rankId = rankId;
        this.date = date;
    }
}
