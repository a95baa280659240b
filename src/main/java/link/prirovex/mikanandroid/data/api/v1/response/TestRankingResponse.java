/*
 * Maps the users array of a test ranking into a list of UserData.
 */
package link.prirovex.mikanandroid.data.api.v1.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import link.prirovex.mikanandroid.data.api.v1.model.UserData;

public class TestRankingResponse {
    @SerializedName("users")
    private List<UserData> userDataList;

    public List<UserData> getUserDataList() {
        return userDataList;
    }
}
