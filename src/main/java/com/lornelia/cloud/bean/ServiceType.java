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

    public void setService_code(String service_code) {
        this.service_code = service_code;
    }

    public String getService_name() {
        return service_name;
    }

    public void setService_name(String service_name) {
        this.service_name = service_name;
    }

    public ExtraConfigure getExtra_configure() {
        return extra_configure;
    }

    public void setExtra_configure(ExtraConfigure extra_configure) {
        this.extra_configure = extra_configure;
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

        public void setSub_gradation_start(String sub_gradation_start) {
            this.sub_gradation_start = sub_gradation_start;
        }

        public String getSub_gradation_end() {
            return sub_gradation_end;
        }

        public void setSub_gradation_end(String sub_gradation_end) {
            this.sub_gradation_end = sub_gradation_end;
        }
    }
}
