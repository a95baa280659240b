package link.prirovex.mikanandroid.data.datasource.remote.api.v1.response;

import hb.c_2;

public class BannerResponse {

    @c_2("banner")
    private Banner banner;

    /**
     * Returns null when no banner was filled in.
     */
    public Banner getBanner() {
        return banner;
    }

    /**
     * This is an inner, non-static class, so it can only be created together with an enclosing
     * BannerResponse.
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
