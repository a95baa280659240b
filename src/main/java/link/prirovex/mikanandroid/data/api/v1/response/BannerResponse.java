/*
 * Maps a response holding one banner, made of an image name and a URL.
 */
package link.prirovex.mikanandroid.data.api.v1.response;

import com.google.gson.annotations.SerializedName;

public class BannerResponse {
    @SerializedName("banner")
    private Banner banner;

    public Banner getBanner() {
        return banner;
    }

    /**
     * Inner class filled only by Gson; a banner missing from the JSON leaves getBanner returning
     * null.
     */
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
