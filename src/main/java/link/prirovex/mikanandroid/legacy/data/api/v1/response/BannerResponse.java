/*
 * Holds one banner with an image name and a url, read through getBanner and then the Banner
 * getters.
 */
package link.prirovex.mikanandroid.legacy.data.api.v1.response;

import hb.c_2;

public class BannerResponse {

    @c_2("banner")
    private Banner banner;

    public Banner getBanner() {
        return banner;
    }

    /**
     * Non-static inner class, so each Banner belongs to an enclosing BannerResponse instance.
     */
    public class Banner {

        @c_2("image_name")
        private String imageName;

        @c_2("url")
        private String url;

        public String getImageName() {
            return imageName;
        }

        public String getUrl() {
            return url;
        }

    }

}
