/*
 * Holds one online test result, which getResult returns without copying or null checks.
 */
package link.prirovex.mikanandroid.legacy.data.api.v1.response;

import link.prirovex.mikanandroid.legacy.data.api.v1.model.OnlineTestResult;

public class OnlineTestResultsResponse {

    private OnlineTestResult result;

    public OnlineTestResult getResult() {
        return result;
    }

}
