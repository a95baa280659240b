/*
 * Describes a school as read from the schools endpoint, with getters and setters for each field.
 * Serializable lets a whole instance be written through Java serialization.
 */
package link.prirovex.mikanandroid.legacy.data.api.python.model;

import hb.SerializedName;

import java.io.Serializable;

public class PythonSchool implements Serializable {
    private String name;

    @SerializedName("city_id")
    private Integer cityId;

    @SerializedName("icon_name")
    private String iconName;

    /**
     * A plain int, so a missing school_id leaves 0 rather than null.
     */
    @SerializedName("school_id")
    private int id;

    @SerializedName("prefecture_id")
    private Integer prefectureId;

    public Integer getCityId() {
        return cityId;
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

    public Integer getPrefectureId() {
        return prefectureId;
    }

    public void setCityId(Integer cityId) {
        this.cityId = cityId;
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

    public void setPrefectureId(Integer prefectureId) {
        this.prefectureId = prefectureId;
    }
}
