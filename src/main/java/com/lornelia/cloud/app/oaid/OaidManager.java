package com.lornelia.cloud.app.oaid;

/**
 * Holds the device's advertising id (OAID) once a provider reports it; empty until then.
 */
public class OaidManager {
    private static final OaidManager INSTANCE = new OaidManager();
    private volatile String oaid = "";

    public static OaidManager getInstance() {
        return INSTANCE;
    }

    public String getOaid() {
        return oaid;
    }
}
