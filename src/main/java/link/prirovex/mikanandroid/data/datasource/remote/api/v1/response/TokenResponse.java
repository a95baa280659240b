/*
 * Parsed token response nested three levels deep: resources, then api_token, then access_token,
 * which holds the token string.
 */
package link.prirovex.mikanandroid.data.datasource.remote.api.v1.response;

import com.google.gson.annotations.SerializedName;

public class TokenResponse {

    private Resources resources;

    /**
     * Any level may be null when its key is absent, so chained getter calls need a null check at
     * each step.
     */
    public Resources getResources() {
        return resources;
    }

    public class Resources {

        @SerializedName("api_token")
        private ApiToken apiToken;

        public ApiToken getApiToken() {
            return apiToken;
        }

        public class ApiToken {

            @SerializedName("access_token")
            private String accessToken;

            public String getAccessToken() {
                return accessToken;
            }
        }
    }
}
