/*
 * Holds a user's profile as read-only fields that are exposed through getters.
 */
package link.prirovex.mikanandroid.legacy.data.api.v1.model;

import hb.c_2;

public class User {

    @c_2("ambassador_flag")
    private boolean ambassadorFlag;

    /**
     * Boxed Integer, so getClassYear can return null when no class year was set. Unboxing it into
     * an int without a check would throw NullPointerException.
     */
    @c_2("class_year")
    private Integer classYear;

    @c_2("icon_name")
    private String iconName;

    @c_2("user_id")
    private int id;

    @c_2("name")
    private String nickname;

    private School school;

    public Integer getClassYear() {
        return classYear;
    }

    public String getIconName() {
        return iconName;
    }

    public int getId() {
        return id;
    }

    public String getNickname() {
        return nickname;
    }

    public School getSchool() {
        return school;
    }

    public boolean isAmbassadorFlag() {
        return ambassadorFlag;
    }

}
