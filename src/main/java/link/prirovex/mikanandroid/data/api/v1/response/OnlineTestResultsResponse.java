/*
 * Maps the single result object returned for an online test submission.
 */
package link.prirovex.mikanandroid.data.api.v1.response;

import link.prirovex.mikanandroid.data.api.v1.model.OnlineTestResult;

public class OnlineTestResultsResponse {
    private OnlineTestResult result;

    public OnlineTestResult getResult() {
        return result;
    }
}
