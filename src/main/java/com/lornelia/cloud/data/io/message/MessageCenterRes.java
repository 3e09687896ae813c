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

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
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

        public void setMsgid(String msgid) {
            this.msgid = msgid;
        }

        public String getMsg_type() {
            return msg_type;
        }

        public void setMsg_type(String msg_type) {
            this.msg_type = msg_type;
        }

        public String getMsg_title() {
            return msg_title;
        }

        public void setMsg_title(String msg_title) {
            this.msg_title = msg_title;
        }

        public String getMsg_content() {
            return msg_content;
        }

        public void setMsg_content(String msg_content) {
            this.msg_content = msg_content;
        }

        public String getClick_type() {
            return click_type;
        }

        public void setClick_type(String click_type) {
            this.click_type = click_type;
        }

        public String getClick_event() {
            return click_event;
        }

        public void setClick_event(String click_event) {
            this.click_event = click_event;
        }

        public String getCreate_time() {
            return create_time;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }

        public int getIs_read() {
            return is_read;
        }

        public void setIs_read(int is_read) {
            this.is_read = is_read;
        }

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }
    }
}
