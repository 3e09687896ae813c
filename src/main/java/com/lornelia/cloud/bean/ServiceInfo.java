/*
 * Describes a service as plain mutable data: identifying codes, texts and pictures, a service type
 * number, a pop-up entry, a list of function entries, a list of game labels, a list of priced
 * entries and a small extra configuration. Every getter returns the stored reference and every
 * setter stores what it is given. Nothing is copied or checked, and there are no defaults beyond
 * Java's own. Lists handed out by the getters are the bean's own lists, so a caller that edits one
 * edits this object. The nested classes are static, so each can be created without an enclosing
 * ServiceInfo.
 */
package com.lornelia.cloud.bean;

import java.util.List;

public class ServiceInfo {

    /**
     * Returns the same list object that setGameList last stored, or null if it was never called;
     * nothing here sorts or filters it.
     */
    public List<GameLabel> getGameList() {
        return gameList;
    }

    public void setGameList(List<GameLabel> gameList) {
        this.gameList = gameList;
    }

    /**
     * All string fields start as null and are never checked, so readers must handle null and do
     * their own parsing of any text that holds numbers.
     */
    private String productId;
    private String name;
    private String productcode;
    private String resid;
    private String service_code;
    private String intro;
    private String desc;
    private String pic_service_main;
    private String roll_over;
    /**
     * Defaults to 0 when never set; no method here limits which values are allowed.
     */
    private int service_type;
    /**
     * Stays null until setPopUpInfo is called, and the getter passes null straight through.
     */
    private ServiceInfoAd popUpInfo;
    private List<GameLabel> gameList;

    public int getService_type() {
        return service_type;
    }

    public void setService_type(int service_type) {
        this.service_type = service_type;
    }

    /**
     * A list of picture strings kept apart from the single pic_service_main string; either may be
     * null independently of the other.
     */
    private List<String> pic_service_info;
    /**
     * Each element carries its own selection flag, so marking one entry chosen does not clear the
     * flag on the others.
     */
    private List<ServiceMealInfo> info;

    public ServiceInfoAd getPopUpInfo() {
        return popUpInfo;
    }

    public void setPopUpInfo(ServiceInfoAd popUpInfo) {
        this.popUpInfo = popUpInfo;
    }

    /**
     * Like the other list getters, returns the stored list as is, possibly null, so edits to it
     * change this object.
     */
    public List<ServiceInfoFun> getProductFunc() {
        return productFunc;
    }

    public void setProductFunc(List<ServiceInfoFun> productFunc) {
        this.productFunc = productFunc;
    }

    private List<ServiceInfoFun> productFunc;
    /**
     * ExtraConfigureBean declares only a one-argument constructor, so code that builds this field
     * must supply a title color up front.
     */
    private ExtraConfigureBean extra_configure;

    public String getRoll_over() {
        return roll_over;
    }

    public void setRoll_over(String roll_over) {
        this.roll_over = roll_over;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getProductcode() {
        return productcode;
    }

    public void setProductcode(String productcode) {
        this.productcode = productcode;
    }

    public String getResid() {
        return resid;
    }

    public void setResid(String resid) {
        this.resid = resid;
    }

    public String getService_code() {
        return service_code;
    }

    public void setService_code(String service_code) {
        this.service_code = service_code;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getPic_service_main() {
        return pic_service_main;
    }

    public void setPic_service_main(String pic_service_main) {
        this.pic_service_main = pic_service_main;
    }

    public List<String> getPic_service_info() {
        return pic_service_info;
    }

    public void setPic_service_info(List<String> pic_service_info) {
        this.pic_service_info = pic_service_info;
    }

    public List<ServiceMealInfo> getInfo() {
        return info;
    }

    /**
     * Stores the caller's list itself, so later changes the caller makes to that list show up
     * through getInfo.
     */
    public void setInfo(List<ServiceMealInfo> info) {
        this.info = info;
    }

    public ExtraConfigureBean getExtra_configure() {
        return extra_configure;
    }

    public void setExtra_configure(ExtraConfigureBean extra_configure) {
        this.extra_configure = extra_configure;
    }

    /**
     * One priced entry under a service, with every value, including price, orprice, credits and
     * num, kept as text exactly as set.
     */
    public static class ServiceMealInfo {

        private String gid;
        private String productId;
        private String product_attr_code;
        private String attr_name;
        private String experi_rule;
        private String product_vip;
        private String deduct_mode;
        private String credits;
        /**
         * Being strings, price and orprice compare as text unless parsed first, so for example "9"
         * sorts after "10" in a plain string comparison.
         */
        private String price;
        private String orprice;
        private String num;
        private String resource_code;
        private String allot_rule_code;
        private String available_time;

        public String getGid() {
            return gid;
        }

        public void setGid(String gid) {
            this.gid = gid;
        }

        public String getAvailable_time() {
            return available_time;
        }

        public void setAvailable_time(String available_time) {
            this.available_time = available_time;
        }

        /**
         * Mutable selection flag that starts false on every new instance and is not tied to any
         * other field; its accessor is isLIsChoosed.
         */
        private boolean LIsChoosed;

        public boolean isLIsChoosed() {
            return LIsChoosed;
        }

        public void setLIsChoosed(boolean LIsChoosed) {
            this.LIsChoosed = LIsChoosed;
        }

        public String getProductId() {
            return productId;
        }

        public void setProductId(String productId) {
            this.productId = productId;
        }

        public String getProduct_attr_code() {
            return product_attr_code;
        }

        public void setProduct_attr_code(String product_attr_code) {
            this.product_attr_code = product_attr_code;
        }

        public String getAttr_name() {
            return attr_name;
        }

        public void setAttr_name(String attr_name) {
            this.attr_name = attr_name;
        }

        public String getExperi_rule() {
            return experi_rule;
        }

        public void setExperi_rule(String experi_rule) {
            this.experi_rule = experi_rule;
        }

        public String getProduct_vip() {
            return product_vip;
        }

        public void setProduct_vip(String product_vip) {
            this.product_vip = product_vip;
        }

        public String getDeduct_mode() {
            return deduct_mode;
        }

        public void setDeduct_mode(String deduct_mode) {
            this.deduct_mode = deduct_mode;
        }

        public String getCredits() {
            return credits;
        }

        public void setCredits(String credits) {
            this.credits = credits;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getOrprice() {
            return orprice;
        }

        public void setOrprice(String orprice) {
            this.orprice = orprice;
        }

        public String getNum() {
            return num;
        }

        public void setNum(String num) {
            this.num = num;
        }

        public String getResource_code() {
            return resource_code;
        }

        public void setResource_code(String resource_code) {
            this.resource_code = resource_code;
        }

        public String getAllot_rule_code() {
            return allot_rule_code;
        }

        public void setAllot_rule_code(String allot_rule_code) {
            this.allot_rule_code = allot_rule_code;
        }
    }

    /**
     * Holds two display strings; declaring the constructor below removes Java's default
     * no-argument constructor.
     */
    public static class ExtraConfigureBean {
        /**
         * Sets only title_color; server_background_pic stays null until its setter runs.
         */
        public ExtraConfigureBean(String title_color) {
            this.title_color = title_color;
        }

        private String title_color;

        public String getTitle_color() {
            return title_color;
        }

        public void setTitle_color(String title_color) {
            this.title_color = title_color;
        }

        public String getServer_background_pic() {
            return server_background_pic;
        }

        public void setServer_background_pic(String server_background_pic) {
            this.server_background_pic = server_background_pic;
        }

        private String server_background_pic;
    }

    /**
     * One game entry attached to a service, with all fields stored as set and order and status
     * kept as text.
     */
    public static class GameLabel {
        private String id;
        private String g_mark;
        private String g_name;
        private String g_path;
        private String g_picurl;
        private String g_remark;
        /**
         * Because order is a string, any ordering by it is textual unless parsed first, so "10"
         * comes before "2".
         */
        private String order;
        private String status;
        /**
         * The only int field in GameLabel, so it reads 0 rather than null when never set.
         */
        private int start_mode;
        private String process_name;

        public String getProcess_name() {
            return process_name;
        }

        public void setProcess_name(String process_name) {
            this.process_name = process_name;
        }

        public int getStart_mode() {
            return start_mode;
        }

        public void setStart_mode(int start_mode) {
            this.start_mode = start_mode;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getG_mark() {
            return g_mark;
        }

        public void setG_mark(String g_mark) {
            this.g_mark = g_mark;
        }

        public String getG_name() {
            return g_name;
        }

        public void setG_name(String g_name) {
            this.g_name = g_name;
        }

        public String getG_path() {
            return g_path;
        }

        public void setG_path(String g_path) {
            this.g_path = g_path;
        }

        public String getG_picurl() {
            return g_picurl;
        }

        public void setG_picurl(String g_picurl) {
            this.g_picurl = g_picurl;
        }

        public String getG_remark() {
            return g_remark;
        }

        public void setG_remark(String g_remark) {
            this.g_remark = g_remark;
        }

        public String getOrder() {
            return order;
        }

        public void setOrder(String order) {
            this.order = order;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }
    }
}
