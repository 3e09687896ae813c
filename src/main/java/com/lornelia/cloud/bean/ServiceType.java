/*
 * Describes one service kind by code and name, with an optional ExtraConfigure that holds the
 * start and end colours of its tab gradient as strings.
 */
package com.lornelia.cloud.bean;

/**
 * A service kind (home tab).
 */
public class ServiceType {

    private String service_code;
    private String service_name;
    private ExtraConfigure extra_configure;

    public String getService_code() {
        return service_code;
    }

    public String getService_name() {
        return service_name;
    }

    /**
     * Null until filled, since nothing here creates it, so reading a colour needs a null check
     * first.
     */
    public ExtraConfigure getExtra_configure() {
        return extra_configure;
    }
    /**
     * Gradient colours of the service tab.
     */
    public static class ExtraConfigure {

        private String sub_gradation_start;
        private String sub_gradation_end;

        public String getSub_gradation_start() {
            return sub_gradation_start;
        }

        public String getSub_gradation_end() {
            return sub_gradation_end;
        }
    }
}
