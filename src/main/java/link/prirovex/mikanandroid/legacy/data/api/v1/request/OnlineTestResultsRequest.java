/*
 * Pairs a list of per-word online test results with a test qualification id. The constructor fixes
 * both values.
 */
package link.prirovex.mikanandroid.legacy.data.api.v1.request;

import hb.c_2;

import java.util.List;

import link.prirovex.mikanandroid.legacy.data.api.v1.model.OnlineTestWordResult;

public class OnlineTestResultsRequest {

    @c_2("results")
    private List<OnlineTestWordResult> onlineTestWordResults;

    @c_2("test_qualification_id")
    private int testQualificationId;

    /**
     * The results list is stored by reference, and a null list is kept as null.
     */
    public OnlineTestResultsRequest(List<OnlineTestWordResult> onlineTestWordResults, int testQualificationId) {
        this.onlineTestWordResults = onlineTestWordResults;
        this.testQualificationId = testQualificationId;
    }

}
