package link.prirovex.mikanandroid.data.datasource.remote.api.v1.response;

import hb.c_2;

import link.prirovex.mikanandroid.data.datasource.remote.api.v1.model.TestQualification;

public class TestQualificationResponse {

    /**
     * The error string and the qualification can each be null, so callers must check both.
     */
    private String error;

    @c_2("test_qualification")
    private TestQualification testQualification;

    public String getError() {
        return error;
    }

    public TestQualification getTestQualification() {
        return testQualification;
    }
}
