/*
 * Maps the daily_category_learnings list returned by the server, using the same model class the
 * matching request sends.
 */
package link.prirovex.mikanandroid.data.api.v1.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import link.prirovex.mikanandroid.data.api.v1.model.DailyCategoryLearning;

public class DailyCategoryLearningsResponse {
    @SerializedName("daily_category_learnings")
    private List<DailyCategoryLearning> dailyCategoryLearnings;

    public List<DailyCategoryLearning> getDailyCategoryLearnings() {
        return dailyCategoryLearnings;
    }
}
