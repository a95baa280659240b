/*
 * Parsed response carrying an error string and a test qualification from test_qualification; each
 * is null when its key is absent, so callers check both.
 */
package link.prirovex.mikanandroid.data.datasource.remote.api.v1.response;

import com.google.gson.annotations.SerializedName;

import link.prirovex.mikanandroid.data.datasource.remote.api.v1.model.TestQualification;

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
