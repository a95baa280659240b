/*
 * Request body that pairs per-word online test results, sent under the key results, with the
 * integer test qualification id they belong to, sent as test_qualification_id.
 */
package link.prirovex.mikanandroid.data.datasource.remote.api.v1.request;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import link.prirovex.mikanandroid.data.datasource.remote.api.v1.model.OnlineTestWordResult;

public class OnlineTestResultsRequest {

    @SerializedName("results")
    private List<OnlineTestWordResult> onlineTestWordResults;

    @SerializedName("test_qualification_id")
    private int testQualificationId;

    /**
     * Both values are stored as given, and the list is not copied.
     */
    public OnlineTestResultsRequest(List<OnlineTestWordResult> onlineTestWordResults, int testQualificationId) {
        this.onlineTestWordResults = onlineTestWordResults;
        this.testQualificationId = testQualificationId;
    }
}
