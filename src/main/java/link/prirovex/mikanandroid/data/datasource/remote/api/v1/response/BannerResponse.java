/*
 * Parsed response holding one banner from the banner key, whose image name and link URL come from
 * image_name and url.
 */
package link.prirovex.mikanandroid.data.datasource.remote.api.v1.response;

import com.google.gson.annotations.SerializedName;

public class BannerResponse {

    @SerializedName("banner")
    private Banner banner;

    /**
     * Returns null when the response has no banner key.
     */
    public Banner getBanner() {
        return banner;
    }

    public class Banner {

        @SerializedName("image_name")
        private String imageName;

        @SerializedName("url")
        private String url;

        public String getImageName() {
            return imageName;
        }

        public String getUrl() {
            return url;
        }
    }
}
