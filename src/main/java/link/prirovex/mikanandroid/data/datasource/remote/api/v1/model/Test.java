/*
 * Holds one test as read by Gson from JSON, and derives its schedule state from the current clock.
 * The begin and end times arrive as strings and are parsed on first use through DateParser into
 * cached Date fields. getStatus and getStatusForNow compare the current time with those dates to
 * pick FUTURE, OPENING or CLOSED. Each Status also carries a label and a color resource.
 */
package link.prirovex.mikanandroid.data.datasource.remote.api.v1.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import link.prirovex.mikanandroid.R;
import link.prirovex.mikanandroid.utils.DateParser;

public class Test implements Serializable {

    /**
     * Each state pairs a numeric id, a display label and an R.color resource. getInt returns the
     * declared id, which here equals the ordinal.
     */
    public enum Status {
        OPENING(0, "開催中", R.color.third_alpha_20),
        FUTURE(1, "開催予定", R.color.accent_alpha_30),
        CLOSED(2, "開催済", R.color.gray_40_alpha_90);

        private final String text;
        private final int id;
        private final int colorCode;

        Status(final int id, final String text, final int colorCode) {
            this.text = text;
            this.id = id;
            this.colorCode = colorCode;
        }

        public int getColorCode() {
            return colorCode;
        }

        public int getInt() {
            return id;
        }

        public String getString() {
            return text;
        }
    }

    /**
     * A non-static inner class holding the nested teacher object; this class gives its fields no
     * getters.
     */
    public class Teacher implements Serializable {

        @SerializedName("id")
        private int id;

        @SerializedName("name")
        private String name;

        @SerializedName("school_name")
        private String schoolName;

    }

    @SerializedName("id")
    private int id;

    @SerializedName("name")
    private String name;

    @SerializedName("description")
    private String description;

    @SerializedName("image_name_in_description")
    private String descriptionImageName;

    @SerializedName("image_name")
    private String imageName;

    @SerializedName("initial_time_limit")
    private Float initialTimeLimit;

    @SerializedName("begin_datetime")
    private String beginDatetimeStr;
    /**
     * A cache for the parsed begin time, filled by getBeginDatetime. endDatetime below is filled
     * from endDatetimeStr in the same way.
     */
    private Date beginDatetime;

    @SerializedName("end_datetime")

    private String endDatetimeStr;
    private Date endDatetime;
    @SerializedName("num_questions")
    private int numQuestions;

    @SerializedName("taken_count")
    private int takenCount;

    @SerializedName("mean")
    private Float mean;

    @SerializedName("trial_limits")
    private Integer trialLimits;

    @SerializedName("user_count")
    private int userCount;

    @SerializedName("teacher")
    private Teacher teacher;

    @SerializedName("test_coverages")
    private List<TestCoverage> testCoverages;

    @SerializedName("test_type")
    private TestType testType;

    private Status status;

    /**
     * The begin time is compared strictly and the end time inclusively, so the test is still
     * OPENING at exactly the end instant. For example, with begin 10:00 and end 11:00: 09:59 gives
     * FUTURE, 10:00 and 11:00 give OPENING, and 11:01 gives CLOSED.
     */
    private void setStatus() {
        final Date currentTime = new Date();
        if (currentTime.compareTo(getBeginDatetime()) < 0) {
            status = Status.FUTURE;
        } else if (currentTime.compareTo(getEndDatetime()) <= 0) {
            status = Status.OPENING;
        } else {
            status = Status.CLOSED;
        }
    }

    public Date getBeginDatetime() {
        if (beginDatetime == null) beginDatetime = DateParser.parse(beginDatetimeStr);
        return beginDatetime;
    }

    public String getDescription() {
        return description;
    }

    public String getDescriptionImageName() {
        return descriptionImageName;
    }

    public Date getEndDatetime() {
        if (endDatetime == null) endDatetime = DateParser.parse(endDatetimeStr);
        return endDatetime;
    }

    public int getId() {
        return id;
    }

    public String getImageName() {
        return imageName;
    }

    public Float getInitialTimeLimit() {
        return initialTimeLimit;
    }

    public Float getMean() {
        return mean;
    }

    public String getName() {
        return name;
    }

    public int getNumQuestions() {
        return numQuestions;
    }

    /**
     * Computes the state on the first call and returns that same value afterwards, even after the
     * clock passes begin or end. getStatusForNow recomputes it.
     */
    public Status getStatus() {
        if (status == null) {
            setStatus();
        }
        return status;
    }

    public Status getStatusForNow() {
        // Runs the same comparison as setStatus on every call and overwrites the cached status, so
        // a later getStatus returns this newer value.
        final Date currentTime = new Date();
        if (currentTime.compareTo(getBeginDatetime()) < 0) {
            this.status = Status.FUTURE;
        } else if (currentTime.compareTo(getEndDatetime()) <= 0) {
            this.status = Status.OPENING;
        } else {
            this.status = Status.CLOSED;
        }
        return status;
    }

    public int getTakenCount() {
        return takenCount;
    }

    public Teacher getTeacher() {
        return teacher;
    }

    public List<TestCoverage> getTestCoverages() {
        return testCoverages;
    }

    public TestType getTestType() {
        return testType;
    }

    public Integer getTrialLimits() {
        return trialLimits;
    }

    public int getUserCount() {
        return userCount;
    }

    public boolean isNotTaken() {
        return takenCount == 0;
    }

    public boolean isSuddenDeathMode() {
        // testType must be non-null. A JSON without test_type makes this throw
        // NullPointerException.
        return testType.isSuddenDeath();
    }
}
