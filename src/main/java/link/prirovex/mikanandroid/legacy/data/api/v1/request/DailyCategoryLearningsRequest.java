/*
 * Wraps a list of daily category learnings in a single request object.
 */
package link.prirovex.mikanandroid.legacy.data.api.v1.request;

import hb.c_2;

import java.util.List;

import link.prirovex.mikanandroid.legacy.data.api.v1.model.DailyCategoryLearning;

public class DailyCategoryLearningsRequest {

    @c_2("daily_category_learnings")
    private List<DailyCategoryLearning> dailyCategoryLearnings;

    /**
     * Stores the caller's list reference as given, not a copy, so later changes to that list show
     * up in this request.
     */
    public DailyCategoryLearningsRequest(List<DailyCategoryLearning> dailyCategoryLearnings) {
        this.dailyCategoryLearnings = dailyCategoryLearnings;
    }

}
