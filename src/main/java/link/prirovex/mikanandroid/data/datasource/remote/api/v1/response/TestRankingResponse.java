/*
 * Parsed response that reads the users array into a list of user data entries, exposed as the user
 * data list.
 */
package link.prirovex.mikanandroid.data.datasource.remote.api.v1.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import link.prirovex.mikanandroid.data.datasource.remote.api.v1.model.UserData;

public class TestRankingResponse {

    @SerializedName("users")
    private List<UserData> userDataList;

    public List<UserData> getUserDataList() {
        return userDataList;
    }
}
