/*
 * Holds one banner from a server reply: its url and its image name, which Gson's SerializedName
 * reads from the image_name key.
 */
package link.prirovex.mikanandroid.legacy.data.api.python.response;

import com.google.gson.annotations.SerializedName;

public class PythonBannerResponse {
    @SerializedName("image_name")
    private String imageName;
    private String url;

    public String getImageName() {
        return imageName;
    }

    public String getUrl() {
        return url;
    }
}
