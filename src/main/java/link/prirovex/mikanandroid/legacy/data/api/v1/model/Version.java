/*
 * Holds one version record: an int build number plus the creation time, emergency level, version
 * name and update message, all kept as strings.
 */
package link.prirovex.mikanandroid.legacy.data.api.v1.model;

import hb.c_2;

import java.io.Serializable;

public class Version implements Serializable {

    @c_2("build_number")
    private int buildNumber;

    @c_2("created_at")
    private String createdAt;

    /**
     * Kept as a raw string with no validation. VersionConstants.EmergencyLevel lists the values
     * low, middle and high.
     */
    @c_2("emergency_level")
    private String emergencyLevel;

    @c_2("version")
    private String name;

    @c_2("update_message")
    private String updateMessage;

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
