/*
 * Collects a user-profile update. The constructor reads the current user id and uuid from the
 * shared AccountManager instance, and chained setters then add the nickname and phone number.
 */
package link.prirovex.mikanandroid.legacy.data.api.python.request;

import android.content.Context;

import hb.c_2;

import storage.AccountManager;

public class PythonUserUpdateRequest {
    @c_2("user_id")
    Integer userId;
    @c_2("first_category")
    String phoneNumber;
    String nickname;
    String uuid;

    public PythonUserUpdateRequest(Context context) {
        AccountManager accountManager = AccountManager.getInstance();
        // userId is left null when the account has no stored id.
        if (accountManager.hasUserId(context)) {
            userId = accountManager.getUserId(context);
        }
        uuid = accountManager.getUuid(context);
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
