/*
 * Maps the tests list read from the tests key.
 */
package link.prirovex.mikanandroid.data.api.v1.response;

import java.util.List;

import link.prirovex.mikanandroid.data.api.v1.model.Test;

public class TestsResponse {
    private List<Test> tests;

    public List<Test> getTests() {
        return tests;
    }
}
