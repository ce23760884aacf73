/*
 * Carries login and device details as a mutable bean with the default no-argument constructor, one
 * getter and setter per field, and no checks, so any field stays null, false or zero until
 * something sets it. The fields cover profile data, app and device identity, auth identifiers and
 * tokens, platform details, the auth provider, a userCheck flag and a numeric app version.
 */
package com.cyvaren.jalvonor.rest;

import java.io.Serializable;

import app.game.GameConfig;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape; adding, removing or
 * retyping a field changes it, and streams written before the change then fail to deserialize with
 * InvalidClassException.
 */
public class Login implements Serializable {

    private String userImg, authImg, email, firstName, lastName;
    private String appId, deviceId, userAgent, deviceKind, locale;
    /**
     * authToken and token are separate fields with separate accessors; setting one leaves the
     * other unchanged.
     */
    private String authId, userId, authToken, token;
    private String platform, phoneName, systemVersion;
    /**
     * Serializing a Login also writes authType, so GameConfig.AuthProvider must be serializable or
     * writeObject throws NotSerializableException, unless the field is null.
     */
    private GameConfig.AuthProvider authType;
    private boolean userCheck;
    /**
     * Defaults to 0 when never set, so a 0 cannot be told apart from a missing version.
     */
    private int appVersion;

    public String getAppId() {
        return appId;
    }

    public int getAppVersion() {
        return appVersion;
    }

    public String getAuthId() {
        return authId;
    }

    public String getAuthImg() {
        return authImg;
    }

    public String getAuthToken() {
        return authToken;
    }

    public GameConfig.AuthProvider getAuthType() {
        return authType;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceKind() {
        return deviceKind;
    }

    public String getEmail() {
        return email;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getLocale() {
        return locale;
    }

    public String getPhoneName() {
        return phoneName;
    }

    public String getPlatform() {
        return platform;
    }

    public String getSystemVersion() {
        return systemVersion;
    }

    public String getToken() {
        return token;
    }

    public String getUserAgent() {
        return userAgent;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserImg() {
        return userImg;
    }

    public boolean isUserCheck() {
        return userCheck;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppVersion(int appVersion) {
        this.appVersion = appVersion;
    }

    public void setAuthId(String authId) {
        this.authId = authId;
    }

    public void setAuthImg(String authImg) {
        this.authImg = authImg;
    }

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    public void setAuthType(GameConfig.AuthProvider authType) {
        this.authType = authType;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceKind(String deviceKind) {
        this.deviceKind = deviceKind;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public void setPhoneName(String phoneName) {
        this.phoneName = phoneName;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setSystemVersion(String systemVersion) {
        this.systemVersion = systemVersion;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    public void setUserCheck(boolean userCheck) {
        this.userCheck = userCheck;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserImg(String userImg) {
        this.userImg = userImg;
    }
}
