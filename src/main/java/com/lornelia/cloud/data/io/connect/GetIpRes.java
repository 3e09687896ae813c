package com.lornelia.cloud.data.io.connect;

/**
 * Reply of the get-IP request.
 */
public class GetIpRes {

    private boolean success;
    private String msg;
    private DataBean data;

    public boolean isSuccess() {
        return success;
    }

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }
    /**
     * first_set_idc: the user has not chosen a server room yet and must test first.
     */
    public static class DataBean {

        private boolean first_set_idc;
        private String ip;
    
        public boolean isFirst_set_idc() {
            return first_set_idc;
        }

        public String getIp() {
            return ip;
        }

        public void setIp(String ip) {
            this.ip = ip;
        }
    }
}
