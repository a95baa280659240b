/*
 * Holds one app version entry from JSON. The JSON key version fills the field name, which getName
 * returns. createdAt and emergencyLevel are kept as raw, unparsed strings.
 */
package link.prirovex.mikanandroid.data.datasource.remote.api.v1.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Version implements Serializable {

    @SerializedName("version")
    private String name;

    @SerializedName("build_number")
    private int buildNumber;

    @SerializedName("update_message")
    private String updateMessage;

    @SerializedName("created_at")
    private String createdAt;

    @SerializedName("emergency_level")
    private String emergencyLevel;

    public int getBuildNumber() {
        return buildNumber;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getEmergencyLevel() {
        return emergencyLevel;
    }

    public String getName() {
        return name;
    }

    public String getUpdateMessage() {
        return updateMessage;
    }
}
