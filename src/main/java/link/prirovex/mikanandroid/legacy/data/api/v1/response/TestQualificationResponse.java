/*
 * Holds a test qualification together with an error string and returns each as stored, with null
 * for any field that was never set.
 */
package link.prirovex.mikanandroid.legacy.data.api.v1.response;

import hb.c_2;

import link.prirovex.mikanandroid.legacy.data.api.v1.model.TestQualification;

public class TestQualificationResponse {

    private String error;

    /**
     * The annotation on this field carries the value "test_qualification", while the error field
     * has no annotation.
     */
    @c_2("test_qualification")
    private TestQualification testQualification;

    public String getError() {
        return error;
    }

    public TestQualification getTestQualification() {
        return testQualification;
    }

}
