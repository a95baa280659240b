/*
 * Parsed response mapping the tests array, by field name, to a list of tests.
 */
package link.prirovex.mikanandroid.data.datasource.remote.api.v1.response;

import java.util.List;

import link.prirovex.mikanandroid.data.datasource.remote.api.v1.model.Test;

public class TestsResponse {

    private List<Test> tests;

    public List<Test> getTests() {
        return tests;
    }
}
