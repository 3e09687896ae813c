package com.lornelia.cloud.websocket;

/**
 * One push-channel message: {"type": ..., "data": {...}}, and the beans its data can hold.
 */
public class DataBean<T> {

    private String type;
    private T data;

    public String getType() {
        return type;
    }

    public T getData() {
        return data;
    }

    /** Data read only for its type check. */
    public static class BaseBean {
        private String msgid;

        public String getMsgid() {
            return msgid;
        }
    }

    /** New place in the queue ("queueing_order"). */
    public static class UserNum extends BaseBean {
        private String productcode;
        private int order;

        public String getProductcode() {
            return productcode;
        }

        public int getOrder() {
            return order;
        }
    }

    /** The queue reached the user ("push_single_queueing"). */
    public static class WaitSucc extends BaseBean {
        private String productcode;

        public String getProductcode() {
            return productcode;
        }
    }

    /** A notice with nothing but its id. */
    public static class NewBaseBean extends BaseBean {
    }

    /** The automatic queue found a server ("server_is_ready"). */
    public static class AutomaticQueueRes extends BaseBean {
        private String productcode;

        public String getProductcode() {
            return productcode;
        }
    }

    /** A notice for the running stream (time left, payment change, balance). */
    public static class NotifyBean extends BaseBean {
        private String cid;
        private String msg;

        public String getCid() {
            return cid;
        }

        public String getMsg() {
            return msg;
        }
    }

    /** A message-centre notice, read as a whole message: {type, msgid, data}. */
    public static class MessageCenter {
        private String type;
        private String msgid;
        private Object data;

        public String getMsgid() {
            return msgid;
        }

        public Object getData() {
            return data;
        }
    }

    /** What the app sends: {type, ver, data: {msgid, mParams: {uname}}}. */
    public static class SendBean {
        private final String type;
        private final String ver;
        private final Data data;

        public SendBean(String type, String uname, String msgid, String ver) {
            this.type = type;
            this.ver = ver;
            this.data = new Data(msgid, uname);
        }

        public String getType() {
            return type;
        }

        public Data getData() {
            return data;
        }

        public static class Data {
            private final String msgid;
            private final Params mParams;

            Data(String msgid, String uname) {
                this.msgid = msgid;
                this.mParams = new Params(uname);
            }

            public String getMsgid() {
                return msgid;
            }

            public Params getmParams() {
                return mParams;
            }
        }

        public static class Params {
            private String uname;

            Params(String uname) {
                this.uname = uname;
            }

            public String getUname() {
                return uname;
            }

            public void setUname(String uname) {
                this.uname = uname;
            }
        }
    }
}
