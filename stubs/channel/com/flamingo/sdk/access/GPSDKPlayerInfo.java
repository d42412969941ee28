package com.flamingo.sdk.access;

/*
 * Stand-in for the GuoPan channel SDK, which no registry serves: only what GuoPanSDK calls.
 */
public class GPSDKPlayerInfo {
    public int mType;
    public String mGameLevel;
    public String mPlayerId;
    public String mPlayerNickName;
    public String mServerId;
    public String mServerName;
    public float mBalance;
    public String mGameVipLevel;
    public String mPartyName;
}
