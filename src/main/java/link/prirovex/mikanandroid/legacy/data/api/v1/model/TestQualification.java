/*
 * Holds one test qualification record as three read-only integer ids: id, testId and userId. Only
 * getters expose them, and nothing in the class sets them.
 */
package link.prirovex.mikanandroid.legacy.data.api.v1.model;

import hb.c_2;

import java.io.Serializable;

public class TestQualification implements Serializable {

    private int id;

    @c_2("test_id")
    private int testId;

    @c_2("user_id")
    private int userId;

    public int getId() {
        return id;
    }

    public int getTestId() {
        return testId;
    }

    public int getUserId() {
        return userId;
    }

}
