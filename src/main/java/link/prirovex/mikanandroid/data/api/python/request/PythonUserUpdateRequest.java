/*
 * Gson request body whose user id and uuid are read from the AppPreferences singleton at
 * construction, while nickname and the phoneNumber field are added through chained setters that
 * return this.
 */
package link.prirovex.mikanandroid.data.api.python.request;

import android.content.Context;

import com.google.gson.annotations.SerializedName;

import link.mikan.mikanandroid.data.model.AppPreferences;

public class PythonUserUpdateRequest {

    @SerializedName("user_id")
    Integer userId;
    String uuid;
    String nickname;
    @SerializedName("first_category")
    String phoneNumber;


    public PythonUserUpdateRequest(Context context) {
        AppPreferences userManager = AppPreferences.getInstance();
        // userId stays null when no id is stored, so a default Gson leaves user_id out of the
        // body; the uuid is read in either case.
        if (userManager.hasUserId(context)) {
            this.userId = userManager.getUserId(context);
        }
        this.uuid = userManager.getUuid(context);
    }

    public PythonUserUpdateRequest setNickname(String nickname) {
        this.nickname = nickname;
        return this;
    }

    public PythonUserUpdateRequest setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
        return this;
    }

}
