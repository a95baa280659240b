/*
 * Collects user profile and device fields through chained setters. Each setter assigns one field
 * and returns this, so calls can be strung together. Every field is boxed or a String, so any
 * field that is never set stays null. Only courseId, os, platform and uuid can be read back
 * through getters.
 */
package link.prirovex.mikanandroid.legacy.data.api.v1.request;

import hb.c_2;

public class UserRequest {

    /**
     * Boolean rather than boolean, so an unset flag stays null instead of reading as false.
     */
    @c_2("ambassador_flag")
    private Boolean ambassadorFlag;

    @c_2("class_year")
    private Integer classYear;

    /**
     * The Integer ids classYear, courseId and schoolId also stay null until set.
     */
    @c_2("course_id")
    private Integer courseId;

    private String email;

    @c_2("endpoint_arn")
    private String endPointArn;

    @c_2("firebase_token")
    private String firebaseToken;

    @c_2("firebase_uid")
    private String firebaseUid;

    private String nickname;

    private String os;

    private String platform;

    @c_2("school_id")
    private Integer schoolId;

    private String telephone;

    private String uuid;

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
     * Returning this lets a caller write new UserRequest().setNickname(n).setSchoolId(id) in one
     * expression. Each setter overwrites any earlier value, and passing null clears it.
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
