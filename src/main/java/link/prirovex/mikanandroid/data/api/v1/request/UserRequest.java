/*
 * Builds the user payload sent to the API through chained setters, each of which stores one field
 * and returns the same instance. Fields use boxed Integer and Boolean types, so any value the
 * caller never sets stays null instead of becoming 0 or false. Only course id, OS, platform and
 * UUID have getters, so the other fields can be written but not read back from outside. The object
 * is mutable and not guarded for use across threads.
 */
package link.prirovex.mikanandroid.data.api.v1.request;

import com.google.gson.annotations.SerializedName;

public class UserRequest {
    private String email;
    @SerializedName("school_id")
    private Integer schoolId;
    @SerializedName("course_id")
    private Integer courseId;
    @SerializedName("class_year")
    private Integer classYear;
    @SerializedName("endpoint_arn")
    private String endPointArn;
    @SerializedName("firebase_token")
    private String firebaseToken;
    @SerializedName("firebase_uid")
    private String firebaseUid;
    private String nickname;
    private String telephone;
    private String platform;
    private String os;
    private String uuid;
    /**
     * Boxed Boolean, so null means the flag was never set, which differs from an explicit false.
     */
    @SerializedName("ambassador_flag")
    private Boolean ambassadorFlag;

    public Integer getCourseId() {
        return courseId;
    }

    public String getOs() {
        return os;
    }

    public String getPlatform() {
        return platform;
    }

    public String getUuid() {
        return uuid;
    }

    /**
     * Returns this so calls can be chained, for example new
     * UserRequest().setEmail(e).setSchoolId(3); every setter below follows the same pattern and
     * overwrites any earlier value.
     */
    public UserRequest setAmbassadorFlag(Boolean ambassadorFlag) {
        this.ambassadorFlag = ambassadorFlag;
        return this;
    }

    public UserRequest setClassYear(Integer classYear) {
        this.classYear = classYear;
        return this;
    }

    public UserRequest setCourseId(Integer courseId) {
        this.courseId = courseId;
        return this;
    }

    public UserRequest setEmail(String email) {
        this.email = email;
        return this;
    }

    public UserRequest setEndPointArn(String endPointArn) {
        this.endPointArn = endPointArn;
        return this;
    }

    public UserRequest setFirebaseToken(String firebaseToken) {
        this.firebaseToken = firebaseToken;
        return this;
    }

    public UserRequest setFirebaseUid(String firebaseUid) {
        this.firebaseUid = firebaseUid;
        return this;
    }

    public UserRequest setNickname(String nickname) {
        this.nickname = nickname;
        return this;
    }

    public UserRequest setOs(String os) {
        this.os = os;
        return this;
    }

    public UserRequest setPlatform(String platform) {
        this.platform = platform;
        return this;
    }

    public UserRequest setSchoolId(Integer schoolId) {
        this.schoolId = schoolId;
        return this;
    }

    public UserRequest setTelephone(String telephone) {
        this.telephone = telephone;
        return this;
    }

    public UserRequest setUuid(String uuid) {
        this.uuid = uuid;
        return this;
    }
}
