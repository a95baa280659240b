/*
 * Holds a list of daily category learnings, the same element type that
 * DailyCategoryLearningsRequest carries. getDailyCategoryLearnings returns the stored list itself.
 */
package link.prirovex.mikanandroid.legacy.data.api.v1.response;

import hb.c_2;

import java.util.List;

import link.prirovex.mikanandroid.legacy.data.api.v1.model.DailyCategoryLearning;

public class DailyCategoryLearningsResponse {

    @c_2("daily_category_learnings")
    private List<DailyCategoryLearning> dailyCategoryLearnings;

    public List<DailyCategoryLearning> getDailyCategoryLearnings() {
        return dailyCategoryLearnings;
    }

}
