package com.ixnofen.sdk;

import android.os.Bundle;

/**
 * The channel's parameters, read from the application's meta-data.
 */
public class SDKParams {
    private final Bundle metaData;

    public SDKParams(Bundle metaData) {
        this.metaData = metaData;
    }

    /**
     * An absent key gives 0 here and null from getString, as Bundle does.
     */
    public int getInt(String key) {
        return metaData.getInt(key);
    }

    public String getString(String key) {
        return metaData.getString(key);
    }
}
