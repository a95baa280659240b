/*
 * Pairs a user's online test results with a list of test qualification ids. The two lists are
 * stored separately, and nothing here links their positions or sizes.
 */
package link.prirovex.mikanandroid.legacy.data.api.v1.response;

import hb.c_2;

import java.util.List;

import link.prirovex.mikanandroid.legacy.data.api.v1.model.OnlineTestResult;

public class UserTestResultsResponse {

    @c_2("results")
    private List<OnlineTestResult> onlineTestResults;

    /**
     * Boxed Integer elements, so an entry may be null, and unboxing one would throw.
     */
    @c_2("test_qualification_ids")
    private List<Integer> testQualificationIds;

    public List<OnlineTestResult> getOnlineTestResults() {
        return onlineTestResults;
    }

    public List<Integer> getTestQualificationIds() {
        return testQualificationIds;
    }

}
