/*
 * Unwraps an access token nested three levels deep, reached by calling getResources(), then
 * getApiToken(), then getAccessToken(). Any of these steps may return null if that level was never
 * set.
 */
package link.prirovex.mikanandroid.legacy.data.api.v1.response;

import hb.c_2;

public class TokenResponse {

    private Resources resources;

    public Resources getResources() {
        return resources;
    }

    /**
     * Non-static inner class, so an instance can exist only with an enclosing TokenResponse.
     */
    public class Resources {

        @c_2("api_token")
        private ApiToken apiToken;

        public ApiToken getApiToken() {
            return apiToken;
        }

        public class ApiToken {

            @c_2("access_token")
            private String accessToken;

            public String getAccessToken() {
                return accessToken;
            }

        }

    }

}
