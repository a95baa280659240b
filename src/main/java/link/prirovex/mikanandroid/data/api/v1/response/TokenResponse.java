/*
 * Maps a three-level JSON nesting (resources, then api_token, then access_token) down to one
 * access token string.
 */
package link.prirovex.mikanandroid.data.api.v1.response;

import com.google.gson.annotations.SerializedName;

public class TokenResponse {
    private Resources resources;

    public Resources getResources() {
        return resources;
    }

    public class Resources {
        @SerializedName("api_token")
        private ApiToken apiToken;

        public ApiToken getApiToken() {
            return apiToken;
        }

        /**
         * Reached as getResources().getApiToken().getAccessToken(); each layer can be null if its
         * key is absent, so callers must check each level.
         */
        public class ApiToken {
            @SerializedName("access_token")
            private String accessToken;

            public String getAccessToken() {
                return accessToken;
            }
        }
    }
}
