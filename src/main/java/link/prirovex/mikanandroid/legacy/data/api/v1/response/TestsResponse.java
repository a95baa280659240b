/*
 * Wraps a list of tests and returns the stored list object itself, or null when it was never set.
 */
package link.prirovex.mikanandroid.legacy.data.api.v1.response;

import java.util.List;

import link.prirovex.mikanandroid.legacy.data.api.v1.model.Test;

public class TestsResponse {

    private List<Test> tests;

    public List<Test> getTests() {
        return tests;
    }

}
