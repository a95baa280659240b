/*
 * Links a user id and a test id under its own id, as read from JSON. id maps by its field name;
 * the other two use snake_case keys.
 */
package link.prirovex.mikanandroid.data.datasource.remote.api.v1.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TestQualification implements Serializable {

    private int id;

    @SerializedName("user_id")
    private int userId;

    @SerializedName("test_id")
    private int testId;

    public int getId() {
        return id;
    }

    public int getTestId() {
        return testId;
    }

    public int getUserId() {
        return userId;
    }
}
