package com.lornelia.cloud.util;

/**
 * Network test settings.
 */
public class NetworkUtil {

    private NetworkUtil() {
    }

    /** Where to measure the delay of a server: its test address and speed port. */
    public static class SpeedTestConfig {
        private final String ip;
        private final String port;

        public SpeedTestConfig(String ip, String port) {
            this.ip = ip;
            this.port = port;
        }

        public String getIp() {
            return ip;
        }

        public String getPort() {
            return port;
        }
    }
}
