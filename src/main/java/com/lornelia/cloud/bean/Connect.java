/*
 * Plain data model for a server reply. A status code and a message wrap a DataBean, whose members
 * each hold one kind of payload: Meal connection records, queue state, user flags, test-server
 * entries and tip text. The classes carry only fields with getters and setters, so any field never
 * set keeps Java's default of 0 or null. Meal also holds a fixed set of connection type names,
 * with a lookup that checks one string against them.
 */
package com.lornelia.cloud.bean;

import java.util.List;

public class Connect {

    /**
     * Stays 0 when never set, which readers cannot tell apart from an explicit 0.
     */
    private int status;
    private String msg;
    /**
     * Null until set, so callers must check it before reaching any payload.
     */
    private DataBean data;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Groups the payloads. Nothing here requires any member to be set, so any subset of them may
     * be null.
     */
    public static class DataBean {

        /**
         * Kept as a raw string; nothing in this class parses it.
         */
        private String c_data;

        /**
         * Connection records, one Meal per entry.
         */
        private List<Meal> ser_data;

        private QueBean que_data;

        private UserData user_data;

        private List<TestServerInfo> idc_data;

        private TipsBean tips_data;

        public UserData getUser_data() {
            return user_data;
        }

        public void setUser_data(UserData user_data) {
            this.user_data = user_data;
        }

        public List<TestServerInfo> getIdc_data() {
            return idc_data;
        }

        public void setIdc_data(List<TestServerInfo> idc_data) {
            this.idc_data = idc_data;
        }

        public String getC_data() {
            return c_data;
        }

        public void setC_data(String c_data) {
            this.c_data = c_data;
        }

        public List<Meal> getSer_data() {
            return ser_data;
        }

        public void setSer_data(List<Meal> ser_data) {
            this.ser_data = ser_data;
        }

        public QueBean getQue_data() {
            return que_data;
        }

        public void setQue_data(QueBean que_data) {
            this.que_data = que_data;
        }

        public TipsBean getTips_data() {
            return tips_data;
        }

        public void setTips_data(TipsBean tips_data) {
            this.tips_data = tips_data;
        }
    }

    /**
     * Membership flag and button text for a tip; vip_status is an int both here and in Meal.
     */
    public static class TipsBean {

        private int vip_status;
        private String btn_msg;

        public int getVip_status() {
            return vip_status;
        }

        public void setVip_status(int vip_status) {
            this.vip_status = vip_status;
        }

        public String getBtn_msg() {
            return btn_msg;
        }

        public void setBtn_msg(String btn_msg) {
            this.btn_msg = btn_msg;
        }


    }

    /**
     * queue_assist is an int here and in QueBean but a String in Meal, so copying a value between
     * them needs a conversion.
     */
    public static class UserData {

        private int queue_assist;

        public int getQueue_assist() {
            return queue_assist;
        }

        public void setQueue_assist(int queue_assist) {
            this.queue_assist = queue_assist;
        }
    }

    /**
     * Queue state held as plain ints with no range checks, so zero or negative values pass through
     * unchanged.
     */
    public static class QueBean {
        private int order;
        private int queue_assist;
        private int time;

        public int getOrder() {
            return order;
        }

        public void setOrder(int order) {
            this.order = order;
        }

        public int getTime() {
            return time;
        }

        public void setTime(int time) {
            this.time = time;
        }

        public int getQueue_assist() {
            return queue_assist;
        }

        public void setQueue_assist(int queue_assist) {
            this.queue_assist = queue_assist;
        }
    }

    /**
     * The accessors are named getStartMode and setStartMode while the field is start_mode, so
     * access by property and access by field see different names; g_mark is an int here, whereas
     * Meal's game_mark is a String.
     */
    public static class GameMode {
        private int g_mark;
        private int start_mode;

        public int getG_mark() {
            return g_mark;
        }

        public void setG_mark(int g_mark) {
            this.g_mark = g_mark;
        }

        public int getStartMode() {
            return start_mode;
        }

        public void setStartMode(int start_mode) {
            this.start_mode = start_mode;
        }
    }

    /**
     * One connection record: address, login name, password, session key and a set of port numbers,
     * plus display and billing fields; the static members classify a connection type string.
     */
    public static class Meal {
        /**
         * Not one of the Type_Rdps entries, so TypeContainsRdp(Type_Stream) returns false.
         */
        public static final String Type_Stream = "dlflow";
        /**
         * The array reference is final, but its elements can still be reassigned, and doing so
         * changes what TypeContainsRdp matches.
         */
        public  static final String[] Type_Rdps = {"dlvoi","ali", "huayun"};
        public static boolean TypeContainsRdp(String para) {
            // Linear scan with case-sensitive equals, the array element as receiver: "ali" gives
            // true, while "Ali" and null give false, because equals(null) is false.
            for(int i=0; i<Type_Rdps.length; i++) {
                if (Type_Rdps[i].equals(para))
                    return true;
            }
            return false;
        }
        /**
         * A String here, unlike the int queue_assist in UserData and QueBean.
         */
        private String queue_assist;
        /**
         * camelCase here, unlike the start_mode field in GameMode.
         */
        private int startMode;
        private String etime;
        private String c_type;

        private String msg;

        private String paycode;

        private String cid;
        private String msgid;
        private String ip;
        private String pwd;
        private String login_name;
        private String session_key;
        /**
         * rdpport is a String while the other ports are ints, so it needs parsing before any
         * numeric use.
         */
        private String rdpport;
        /**
         * Unset ports read as 0.
         */
        private int audioport;
        private int videoport;
        private int centport;
        private String pcode;
        private int cursorport;
        private int product_vip;
        private int vip_status;

        private String game_mark;
        private String btn_msg;
        private String productcode;
        private String server_idc_id;
        private int speed_port;
        private String game_list;

        public String getQueue_assist() {
            return queue_assist;
        }

        public void setQueue_assist(String queue_assist) {
            this.queue_assist = queue_assist;
        }

        public int getStartMode() {
            return startMode;
        }

        public void setStartMode(int startMode) {
            this.startMode = startMode;
        }

        public String getGame_mark() {
            return game_mark;
        }

        public void setGame_mark(String game_mark) {
            this.game_mark = game_mark;
        }

        public int getSpeed_port() {
            return speed_port;
        }

        public void setSpeed_port(int speed_port) {
            this.speed_port = speed_port;
        }

        public int getProduct_vip() {
            return product_vip;
        }

        public void setProduct_vip(int product_vip) {
            this.product_vip = product_vip;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public String getC_type() {
            return c_type;
        }

        public void setC_type(String c_type) {
            this.c_type = c_type;
        }

        public String getEtime() {
            return etime;
        }

        public void setEtime(String etime) {
            this.etime = etime;
        }

        public String getCid() {
            return cid;
        }

        public void setCid(String cid) {
            this.cid = cid;
        }

        public String getIp() {
            return ip;
        }

        public void setIp(String ip) {
            this.ip = ip;
        }

        public String getPwd() {
            return pwd;
        }

        public void setPwd(String pwd) {
            this.pwd = pwd;
        }

        public String getLogin_name() {
            return login_name;
        }

        public void setLogin_name(String login_name) {
            this.login_name = login_name;
        }

        public String getSession_key() {
            return session_key;
        }

        public void setSession_key(String session_key) {
            this.session_key = session_key;
        }

        public String getRdpport() {
            return rdpport;
        }

        public void setRdpport(String rdpport) {
            this.rdpport = rdpport;
        }

        public int getAudioport() {
            return audioport;
        }

        public void setAudioport(int audioport) {
            this.audioport = audioport;
        }

        public int getVideoport() {
            return videoport;
        }

        public void setVideoport(int videoport) {
            this.videoport = videoport;
        }

        public int getCentport() {
            return centport;
        }

        public void setCentport(int centport) {
            this.centport = centport;
        }

        public String getPcode() {
            return pcode;
        }

        public void setPcode(String pcode) {
            this.pcode = pcode;
        }

        public int getCursorport() {
            return cursorport;
        }

        public void setCursorport(int cursorport) {
            this.cursorport = cursorport;
        }

        public int getToolport() {
            return toolport;
        }

        public void setToolport(int toolport) {
            this.toolport = toolport;
        }

        /**
         * Returns the shared static array itself, not a copy, so writes to its elements affect
         * every caller.
         */
        public static String[] getType_Rdps() {
            return Type_Rdps;
        }

        /**
         * Declared after its accessors, but otherwise an ordinary int field like the other ports.
         */
        private int toolport;

        public String getBtn_msg() {
            return btn_msg;
        }

        public void setBtn_msg(String btn_msg) {
            this.btn_msg = btn_msg;
        }

        public int getVip_status() {
            return vip_status;
        }

        public void setVip_status(int vip_status) {
            this.vip_status = vip_status;
        }

        public String getPaycode() {
            return paycode;
        }

        public void setPaycode(String paycode) {
            this.paycode = paycode;
        }

        public String getProductcode() {
            return productcode;
        }

        public void setProductcode(String productcode) {
            this.productcode = productcode;
        }

        public String getServer_idc_id() {
            return server_idc_id;
        }

        public void setServer_idc_id(String server_idc_id) {
            this.server_idc_id = server_idc_id;
        }

        public String getMsgid() {
            return msgid;
        }

        public void setMsgid(String msgid) {
            this.msgid = msgid;
        }

        public String getGame_list() {
            return game_list;
        }

        public void setGame_list(String game_list) {
            this.game_list = game_list;
        }

        /**
         * Static accessor for the constant; it needs no instance.
         */
        public static String getType_Stream() {
            return Type_Stream;
        }

    }
}
