package link.prirovex.mikanandroid.data.datasource.remote.api.v1.model;

import hb.c_2;

/**
 * Per-category user rank; setters let the client change values before sending.
 */
public class LearningCategory {

    @c_2("category_id")
    private int categoryId;

    @c_2("user_rank")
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
