/*
 * Holds one custom virtual keyboard layout as a plain mutable record: its size, id and name,
 * category, share, collect and like flags, usage and like counts, author names, and the key and
 * line layout strings. It implements Serializable, so an instance can go through Java
 * serialization as a whole. Every field is private and is reached only through the getter and
 * setter pairs below. ConfigMineFragment reads key_id and is_collect from it to match list entries
 * and drop them after an update.
 */
package com.lornelia.gamestream.core.widget.virtualkeyboardview.bean;

import java.io.Serializable;

/**
 * 自定义键盘
 */
public class KeyboardConfigNew implements Serializable {

    /**
     * Width and height are plain ints; nothing here checks their sign or range.
     */
    private int height;
    private int width;
    /**
     * key_id identifies the keyboard: ConfigMineFragment.refreshSelected matches list entries to
     * an update by comparing this value alone.
     */
    private int key_id;// 键盘ID
    private int is_share=0;// 是否分享
    private String key_name;// 键盘名
    private String cate_name;// 类型名
    private int cate_id;// 类型ID
    /**
     * The flags are ints rather than booleans; ConfigMineFragment treats an is_collect value of 0
     * as not collected.
     */
    private int is_collect;// 是否收藏
    private int use_num=0; // 使用次数
    private int  zan_num=0; // 赞数
    private String username;
    private String authorname;
    private String realname;

    private int  is_like=0; // 当前用户是否点赞
    /**
     * key_info and line_info start as empty strings, so the short constructor leaves them empty
     * rather than null; the full constructor overwrites them with whatever it is given, null
     * included.
     */
    private String key_info = "";  // 键位
    private String line_info = ""; // 键线 line

    /**
     * Sets every field from its arguments; the field initializers run first, so defaults such as
     * is_share=0 are replaced by the passed values.
     */
    public KeyboardConfigNew(int height, int width, int key_id, int is_share, String key_name, String cate_name,
                             int cate_id, int is_collect, int use_num, int zan_num, String username, String authorname,
                             String realname,int  is_like,String key_info,String line_info) {
        this.height = height;
        this.width = width;
        this.key_id = key_id;
        this.is_share = is_share;
        this.key_name = key_name;
        this.cate_name = cate_name;
        this.cate_id = cate_id;
        this.is_collect = is_collect;
        this.use_num = use_num;
        this.zan_num = zan_num;
        this.username = username;
        this.authorname = authorname;
        this.realname = realname;
        this.is_like = is_like;
        this.key_info = key_info;
        this.line_info = line_info;
    }
    /**
     * Fills only size, name and author fields; key_id, cate_id and is_collect stay 0, the counters
     * and like flag keep their 0 defaults, and the layout strings stay empty, e.g. new
     * KeyboardConfigNew(100, 200, name, cate, user, author, real) yields key_id 0 and key_info "".
     */
    public KeyboardConfigNew(int height, int width,String key_name, String cate_name,String username, String authorname,
                             String realname) {
        this.height = height;
        this.width = width;
        this.key_name = key_name;
        this.cate_name = cate_name;
        this.username = username;
        this.authorname = authorname;
        this.realname = realname;
    }
    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getKey_id() {
        return key_id;
    }

    public void setKey_id(int key_id) {
        this.key_id = key_id;
    }

    public int getIs_share() {
        return is_share;
    }

    public void setIs_share(int is_share) {
        this.is_share = is_share;
    }

    public String getKey_name() {
        return key_name;
    }

    public void setKey_name(String key_name) {
        this.key_name = key_name;
    }

    public String getCate_name() {
        return cate_name;
    }

    public void setCate_name(String cate_name) {
        this.cate_name = cate_name;
    }

    public int getCate_id() {
        return cate_id;
    }

    public void setCate_id(int cate_id) {
        this.cate_id = cate_id;
    }

    public int getIs_collect() {
        return is_collect;
    }

    public void setIs_collect(int is_collect) {
        this.is_collect = is_collect;
    }

    public int getUse_num() {
        return use_num;
    }

    public void setUse_num(int use_num) {
        this.use_num = use_num;
    }

    public int getZan_num() {
        return zan_num;
    }

    public void setZan_num(int zan_num) {
        this.zan_num = zan_num;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getRealname() {
        return realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public int getIs_like() {
        return is_like;
    }

    public void setIs_like(int is_like) {
        this.is_like = is_like;
    }

    public String getKey_info() {
        return key_info;
    }

    public void setKey_info(String key_info) {
        this.key_info = key_info;
    }

    public String getLine_info() {
        return line_info;
    }

    public void setLine_info(String line_info) {
        this.line_info = line_info;
    }

    public String getAuthorname() {
        return authorname;
    }

    public void setAuthorname(String authorname) {
        this.authorname = authorname;
    }
}
