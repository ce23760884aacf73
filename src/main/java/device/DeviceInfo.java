/*
 * Immutable holder for seven app and device values, all final and set only through the
 * constructor. There are no setters, so a changed value needs a new instance.
 */
package device;

/**
 * What the platform tells the game about the app and the device; MainGame copies it into
 * GameState.
 */
public class DeviceInfo {
    private final String appId;
    private final String androidId;
    private final String phoneName;
    private final int appVersionCode;
    private final String platform;
    private final String systemVersion;
    private final String deviceKind;

    /**
     * Six of the seven parameters are Strings, so swapped arguments still compile. Callers must
     * keep this exact order.
     */
    public DeviceInfo(String appId, String androidId, String phoneName, int appVersionCode, String platform, String systemVersion, String deviceKind) {
        this.appId = appId;
        this.androidId = androidId;
        this.phoneName = phoneName;
        this.appVersionCode = appVersionCode;
        this.platform = platform;
        this.systemVersion = systemVersion;
        this.deviceKind = deviceKind;
    }

    public String getAppId() {
        return appId;
    }

    public String getAndroidId() {
        return androidId;
    }

    public String getPhoneName() {
        return phoneName;
    }

    public int getAppVersionCode() {
        return appVersionCode;
    }

    public String getPlatform() {
        return platform;
    }

    public String getSystemVersion() {
        return systemVersion;
    }

    public String getDeviceKind() {
        return deviceKind;
    }
}
