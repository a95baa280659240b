/*
 * Parsed response wrapping one online test result, read from the result key.
 */
package link.prirovex.mikanandroid.data.datasource.remote.api.v1.response;

import link.prirovex.mikanandroid.data.datasource.remote.api.v1.model.OnlineTestResult;

public class OnlineTestResultsResponse {

    private OnlineTestResult result;

    public OnlineTestResult getResult() {
        return result;
    }
}
