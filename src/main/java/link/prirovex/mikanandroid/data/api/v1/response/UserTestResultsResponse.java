/*
 * Maps the user's online test results together with a separate list of test qualification ids.
 */
package link.prirovex.mikanandroid.data.api.v1.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import link.prirovex.mikanandroid.data.api.v1.model.OnlineTestResult;

public class UserTestResultsResponse {
    @SerializedName("results")
    private List<OnlineTestResult> onlineTestResults;
    /**
     * A separate list of boxed Integers, not tied by index to the results list in this code.
     */
    @SerializedName("test_qualification_ids")
    private List<Integer> testQualificationIds;

    public List<OnlineTestResult> getOnlineTestResults() {
        return onlineTestResults;
    }

    public List<Integer> getTestQualificationIds() {
        return testQualificationIds;
    }
}
