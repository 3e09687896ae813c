package com.lornelia.cloud.data.io.message;

import java.util.List;

/**
 * Reply of the message centre list.
 */
public class MessageCenterRes {

    private boolean success;
    private String msg;
    private List<MessageItem> data;

    public boolean isSuccess() {
        return success;
    }

    public String getMsg() {
        return msg;
    }

    public List<MessageItem> getData() {
        return data;
    }

    public void setData(List<MessageItem> data) {
        this.data = data;
    }
    /**
     * One message of the message centre.
     */
    public static class MessageItem {

        private String msgid;
        /** "2" = a push message kept on the device. */
        private String msg_type;
        private String msg_title;
        private String msg_content;
        /** What a tap opens; click_event its target (e.g. a page address). */
        private String click_type;
        private String click_event;
        private String create_time;
        private int is_read;
        /** Position in the list it came in. */
        private int index;

        public String getMsgid() {
            return msgid;
        }

        public String getMsg_type() {
            return msg_type;
        }

        public String getMsg_title() {
            return msg_title;
        }

        public String getMsg_content() {
            return msg_content;
        }

        public String getClick_type() {
            return click_type;
        }

        public String getClick_event() {
            return click_event;
        }

        public String getCreate_time() {
            return create_time;
        }

        public int getIs_read() {
            return is_read;
        }

        public int getIndex() {
            return index;
        }
    }
}
