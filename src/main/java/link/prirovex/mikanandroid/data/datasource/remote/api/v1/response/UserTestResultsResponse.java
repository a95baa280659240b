/*
 * Parsed response holding a list of online test results under results and a separate list of test
 * qualification ids under test_qualification_ids.
 */
package link.prirovex.mikanandroid.data.datasource.remote.api.v1.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import link.prirovex.mikanandroid.data.datasource.remote.api.v1.model.OnlineTestResult;

public class UserTestResultsResponse {

    @SerializedName("results")
    private List<OnlineTestResult> onlineTestResults;

    @SerializedName("test_qualification_ids")
    private List<Integer> testQualificationIds;

    public List<OnlineTestResult> getOnlineTestResults() {
        return onlineTestResults;
    }

    /**
     * The elements are boxed Integers, so a null inside the JSON array stays null.
     */
    public List<Integer> getTestQualificationIds() {
        return testQualificationIds;
    }
}
