package link.prirovex.mikanandroid.data.datasource.remote.api.v1.model;

import hb.c_2;

import java.io.Serializable;

public class TestQualification implements Serializable {

    private int id;

    @c_2("user_id")
    private int userId;

    @c_2("test_id")
    private int testId;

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
