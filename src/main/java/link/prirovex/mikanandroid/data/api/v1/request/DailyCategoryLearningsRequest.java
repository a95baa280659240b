/*
 * Wraps a list of daily category learnings so Gson serializes it as a JSON object under the
 * daily_category_learnings key.
 */
package link.prirovex.mikanandroid.data.api.v1.request;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import link.prirovex.mikanandroid.data.api.v1.model.DailyCategoryLearning;

public class DailyCategoryLearningsRequest {
    @SerializedName("daily_category_learnings")
    private List<DailyCategoryLearning> dailyCategoryLearnings;

    /**
     * Keeps the caller's list reference as given, so later changes to that list before
     * serialization show up in the request body.
     */
    public DailyCategoryLearningsRequest(List<DailyCategoryLearning> dailyCategoryLearnings) {
        this.dailyCategoryLearnings = dailyCategoryLearnings;
    }
}
