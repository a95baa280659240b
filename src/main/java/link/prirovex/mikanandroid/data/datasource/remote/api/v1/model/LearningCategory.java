/*
 * Pairs a category id with a user rank under the keys category_id and user_rank. It also has
 * setters, so it can be filled by hand as well as by Gson.
 */
package link.prirovex.mikanandroid.data.datasource.remote.api.v1.model;

import com.google.gson.annotations.SerializedName;

public class LearningCategory {

    @SerializedName("category_id")
    private int categoryId;

    @SerializedName("user_rank")
    private int userRank;

    public int getCategoryId() {
        return categoryId;
    }

    public int getUserRank() {
        return userRank;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public void setUserRank(int userRank) {
        this.userRank = userRank;
    }
}
