/*
 * Describes an online test: its schedule, description and images, time limit, mean, question
 * count, coverages, type, trial limit, taken and user counts, and teacher. Begin and end dates are
 * parsed lazily from their strings through DateFormatter and cached. Status comes from comparing
 * the current time with those dates. getStatus computes it once and keeps returning that value,
 * while getStatusForNow recomputes and overwrites it on every call, so a later getStatus sees the
 * newest result.
 */
package link.prirovex.mikanandroid.legacy.data.api.v1.model;

import hb.c_2;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import link.prirovex.mikanandroid.R;
import link.prirovex.mikanandroid.legacy.utils.DateFormatter;

public class Test implements Serializable {
    @c_2(value = "begin_datetime") private String beginDatetimeStr;
    @c_2(value = "description") private String description;
    @c_2(value = "image_name_in_description") private String descriptionImageName;
    @c_2(value = "end_datetime") private String endDatetimeStr;
    @c_2(value = "id") private int id;
    @c_2(value = "image_name") private String imageName;
    @c_2(value = "initial_time_limit") private Float initialTimeLimit;
    @c_2(value = "mean") private Float mean;
    @c_2(value = "name") private String name;
    @c_2(value = "num_questions") private int numQuestions;
    @c_2(value = "test_coverages") private List<TestCoverage> testCoverages;
    @c_2(value = "test_type") private TestType testType;
    @c_2(value = "trial_limits") private Integer trialLimits;
    @c_2(value = "taken_count") private int takenCount;
    @c_2(value = "user_count") private int userCount;
    @c_2(value = "teacher") private Teacher teacher;

    private Date beginDatetime;
    private Date endDatetime;
    private Status status;


    /**
     * A test is FUTURE before its begin time, OPENING from the begin time up to and including the
     * end time, and CLOSED after. For example, when now equals the end time, compareTo returns 0
     * and the status is OPENING. Both dates must parse to non-null, because Date.compareTo throws
     * on null.
     */
    private void setStatus() {
        Date now = new Date();
        if (now.compareTo(getBeginDatetime()) < 0) {
            status = Status.FUTURE;
        } else if (now.compareTo(getEndDatetime()) <= 0) {
            status = Status.OPENING;
        } else {
            status = Status.CLOSED;
        }
    }

    /**
     * Parses beginDatetimeStr on first use and caches the result. A null parse result is attempted
     * again on later calls.
     */
    public Date getBeginDatetime() {
        if (beginDatetime == null) {
            beginDatetime = DateFormatter.parseDate(beginDatetimeStr);
        }
        return beginDatetime;
    }

    public String getDescription() {
        return description;
    }

    public String getDescriptionImageName() {
        return descriptionImageName;
    }

    /**
     * Same lazy parse and cache as getBeginDatetime, applied to the end time.
     */
    public Date getEndDatetime() {
        if (endDatetime == null) {
            endDatetime = DateFormatter.parseDate(endDatetimeStr);
        }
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
     * Computes the status only once. An object kept past its end time keeps reporting the old
     * status until getStatusForNow is called.
     */
    public Status getStatus() {
        if (status == null) {
            setStatus();
        }
        return status;
    }

    /**
     * Applies the same rules as setStatus to the current time and stores the result, which also
     * refreshes what getStatus returns.
     */
    public Status getStatusForNow() {
        Date now = new Date();
        if (now.compareTo(getBeginDatetime()) < 0) {
            status = Status.FUTURE;
        } else if (now.compareTo(getEndDatetime()) <= 0) {
            status = Status.OPENING;
        } else {
            status = Status.CLOSED;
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

    /**
     * True only when takenCount is exactly 0.
     */
    public boolean isNotTaken() {
        return takenCount == 0;
    }

    /**
     * Delegates to testType, which must be non-null here.
     */
    public boolean isSuddenDeathMode() {
        return testType.isSuddenDeath();
    }

    /**
     * Non-static inner Serializable class holding a teacher's id, name and school name, with no
     * accessors.
     */
    public class Teacher implements Serializable {
        @c_2(value = "id") private int id;
        @c_2(value = "name") private String name;
        @c_2(value = "school_name") private String schoolName;
    }

    /**
     * Each status carries an int id, a display label and a color resource id. Ids run 0 to 2 in
     * declaration order, OPENING first, and getInt returns them.
     */
    public enum Status {
        OPENING (0, "開催中", R.color.third_alpha_20),
        FUTURE (1,"開催予定", R.color.accent_alpha_30),
        CLOSED (2, "開催済", R.color.gray_40_alpha_90);

        private final int id;
        private final int colorCode;
        private final String text;
        Status(int id, String text, int colorCode) {
            this.text = text;
            this.id = id;
            this.colorCode = colorCode;
        }

        public int getColorCode() {
            return this.colorCode;
        }

        public int getInt() {
            return this.id;
        }
        public String getString() {
            return this.text;
        }
    }

}
