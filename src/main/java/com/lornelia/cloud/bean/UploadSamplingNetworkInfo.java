/*
 * Plain data holders for a network sampling report. The outer object carries only the user name,
 * and the static nested SamplingResult holds one server's figures. Because it is a static nested
 * class, a SamplingResult can be built and filled without an outer instance. Every measurement is
 * kept as text, so nothing here checks units or number formats. All fields are read and written
 * through plain getters and setters, with no checks.
 */
package com.lornelia.cloud.bean;

/**
 * Network sampling report sent to the server.
 */
public class UploadSamplingNetworkInfo {

    /**
     * Name of the user the report belongs to. It stays null until setUname is called.
     */
    private String uname;

    public String getUname() {
        return uname;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }
    /**
     * Result of one network sampling of a server.
     */
    public static class SamplingResult {

        /**
         * The product and server fields identify which server was sampled. They are copied as they
         * come, with no check.
         */
        private String serverIp;
        private String productCode;
        private String productName;
        private String title;
        private String resid;
        /**
         * The delay, ping and packet-loss figures are kept as strings, so an empty or non-numeric
         * value is stored as is.
         */
        private String serverDelay;
        private String serverPing;
        private String serverPacketLoss;
        private String gateWayPing;
        private String gateWayPacketLoss;
        /**
         * The trace-route output is stored as one string.
         */
        private String traceRoute;
        /** "1" wifi, "2" mobile. */
        private String netType;
        /**
         * Defaults to false, so a result reads as failed until setSamplingSuccess(true) is called.
         */
        private boolean samplingSuccess;

        @Override
        public String toString() {
            // Only the address, product code, delay, ping, loss, netType and success flag are
            // printed. productName, title, resid and traceRoute are left out. String concatenation
            // prints a null field as "null".
            return "SamplingResult{serverIp=" + serverIp + ", productCode=" + productCode
                    + ", serverDelay=" + serverDelay + ", serverPing=" + serverPing
                    + ", serverPacketLoss=" + serverPacketLoss + ", gateWayPing=" + gateWayPing
                    + ", gateWayPacketLoss=" + gateWayPacketLoss + ", netType=" + netType
                    + ", samplingSuccess=" + samplingSuccess + "}";
        }

        public String getServerIp() {
            return serverIp;
        }

        public void setServerIp(String serverIp) {
            this.serverIp = serverIp;
        }

        public String getProductCode() {
            return productCode;
        }

        public void setProductCode(String productCode) {
            this.productCode = productCode;
        }

        public String getProductName() {
            return productName;
        }

        public void setProductName(String productName) {
            this.productName = productName;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getResid() {
            return resid;
        }

        public void setResid(String resid) {
            this.resid = resid;
        }

        public String getServerDelay() {
            return serverDelay;
        }

        public void setServerDelay(String serverDelay) {
            this.serverDelay = serverDelay;
        }

        public String getServerPing() {
            return serverPing;
        }

        public void setServerPing(String serverPing) {
            this.serverPing = serverPing;
        }

        public String getServerPacketLoss() {
            return serverPacketLoss;
        }

        public void setServerPacketLoss(String serverPacketLoss) {
            this.serverPacketLoss = serverPacketLoss;
        }

        public String getGateWayPing() {
            return gateWayPing;
        }

        public void setGateWayPing(String gateWayPing) {
            this.gateWayPing = gateWayPing;
        }

        public String getGateWayPacketLoss() {
            return gateWayPacketLoss;
        }

        public void setGateWayPacketLoss(String gateWayPacketLoss) {
            this.gateWayPacketLoss = gateWayPacketLoss;
        }

        public String getTraceRoute() {
            return traceRoute;
        }

        public void setTraceRoute(String traceRoute) {
            this.traceRoute = traceRoute;
        }

        public String getNetType() {
            return netType;
        }

        public void setNetType(String netType) {
            this.netType = netType;
        }

        public boolean isSamplingSuccess() {
            return samplingSuccess;
        }

        public void setSamplingSuccess(boolean samplingSuccess) {
            this.samplingSuccess = samplingSuccess;
        }
    }
}
