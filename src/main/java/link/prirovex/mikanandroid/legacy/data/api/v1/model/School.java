/*
 * Describes a school: icon name, id, name, prefecture, city and student count. Each field has a
 * getter and a setter, so an instance can be built by deserialization or filled in by hand. The
 * class is Serializable.
 */
package link.prirovex.mikanandroid.legacy.data.api.v1.model;

import hb.c_2;

import java.io.Serializable;

public class School implements Serializable {
    @c_2("icon_name") private String iconName;
    @c_2("school_id") private int id;
    private String name;
    @c_2("prefecture_name") private String prefectureName;
    @c_2("city_name") private String cityName;
    /**
     * Boxed, so it stays null until set and getStudentCount can return null. Unboxing that result
     * into an int would throw.
     */
    @c_2("student_count") private Integer studentCount;



    public String getCityName() {
        return cityName;
    }

    public String getIconName() {
        return iconName;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPrefectureName() {
        return prefectureName;
    }

    public Integer getStudentCount() {
        return studentCount;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public void setIconName(String iconName) {
        this.iconName = iconName;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPrefectureName(String prefectureName) {
        this.prefectureName = prefectureName;
    }

    /**
     * Takes a primitive int, so once this setter runs the stored count is never null.
     */
    public void setStudentCount(int studentCount) {
        this.studentCount = studentCount;
    }
}
