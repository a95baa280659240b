/*
 * Maps either an error string or a test_qualification object.
 */
package link.prirovex.mikanandroid.data.api.v1.response;

import com.google.gson.annotations.SerializedName;

import link.prirovex.mikanandroid.data.api.v1.model.TestQualification;

public class TestQualificationResponse {
    private String error;
    @SerializedName("test_qualification")
    private TestQualification testQualification;

    public String getError() {
        return error;
    }

    public TestQualification getTestQualification() {
        return testQualification;
    }
}
