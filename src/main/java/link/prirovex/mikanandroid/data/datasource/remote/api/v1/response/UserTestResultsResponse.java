package link.prirovex.mikanandroid.data.datasource.remote.api.v1.response;

import hb.c_2;

import java.util.List;

import link.prirovex.mikanandroid.data.datasource.remote.api.v1.model.OnlineTestResult;

public class UserTestResultsResponse {

    @c_2("results")
    private List<OnlineTestResult> onlineTestResults;

    /**
     * The ids are kept in a separate list from the results, so nothing here keeps the two lists
     * aligned by index.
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
