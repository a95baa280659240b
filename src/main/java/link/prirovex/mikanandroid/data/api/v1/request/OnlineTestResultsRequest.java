/*
 * Request body that pairs per-word online test results, sent under results, with the id of the
 * test qualification they belong to.
 */
package link.prirovex.mikanandroid.data.api.v1.request;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import link.prirovex.mikanandroid.data.api.v1.model.OnlineTestWordResult;

public class OnlineTestResultsRequest {
    @SerializedName("results")
    private List<OnlineTestWordResult> onlineTestWordResults;
    /**
     * A primitive int, so a request built without a real id still carries a number rather than
     * omitting the key.
     */
    @SerializedName("test_qualification_id")
    private int testQualificationId;

    public OnlineTestResultsRequest(List<OnlineTestWordResult> onlineTestWordResults, int testQualificationId) {
        this.onlineTestWordResults = onlineTestWordResults;
        this.testQualificationId = testQualificationId;
    }
}
