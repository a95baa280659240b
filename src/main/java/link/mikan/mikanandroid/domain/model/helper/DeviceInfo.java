package link.mikan.mikanandroid.domain.model.helper;

import android.os.Build;

/** The device the drawer was opened on (written from DrawerActivity, which saves it with the user): its model and OS version. */
public class DeviceInfo {
    private final String model;
    private final String osVersion;

    private DeviceInfo(String model, String osVersion) {
        this.model = model;
        this.osVersion = osVersion;
    }

    public static DeviceInfo create() {
        return new DeviceInfo(Build.MODEL, Build.VERSION.RELEASE);
    }

    public String getModel() { return model; }

    public String getOsVersion() { return osVersion; }
}
