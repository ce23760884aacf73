package device;

/**
 * What the platform tells the game about the app and the device; MainGame copies it into
 * GameState.
 */
public class DeviceInfo {
    private final String appVersion;
    private final String serverUrl;
    private final String errorMessage;
    private final int statusCode;
    private final String token;
    private final String sessionKey;
    private final String nickname;

    public DeviceInfo(String appVersion, String serverUrl, String errorMessage, int statusCode, String token, String sessionKey, String nickname) {
        this.appVersion = appVersion;
        this.serverUrl = serverUrl;
        this.errorMessage = errorMessage;
        this.statusCode = statusCode;
        this.token = token;
        this.sessionKey = sessionKey;
        this.nickname = nickname;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getServerUrl() {
        return serverUrl;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getToken() {
        return token;
    }

    public String getSessionKey() {
        return sessionKey;
    }

    public String getNickname() {
        return nickname;
    }
}
