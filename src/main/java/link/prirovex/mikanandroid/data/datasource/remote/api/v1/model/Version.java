package link.prirovex.mikanandroid.data.datasource.remote.api.v1.model;

import hb.c_2;

import java.io.Serializable;

/**
 * The JSON "version" key fills name; emergencyLevel values are listed in
 * VersionConstants.EmergencyLevel.
 */
public class Version implements Serializable {

    @c_2("version")
    private String name;

    @c_2("build_number")
    private int buildNumber;

    @c_2("update_message")
    private String updateMessage;

    @c_2("created_at")
    private String createdAt;

    @c_2("emergency_level")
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
