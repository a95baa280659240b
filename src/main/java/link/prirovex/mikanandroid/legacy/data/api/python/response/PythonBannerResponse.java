package link.prirovex.mikanandroid.legacy.data.api.python.response;

import hb.c_2;

/**
 * Banner data; image_name arrives as imageName and url maps by its own name.
 */
public class PythonBannerResponse {
    @c_2("image_name")
    private String imageName;
    private String url;

    public String getImageName() {
        return imageName;
    }

    public String getUrl() {
        return url;
    }
}
