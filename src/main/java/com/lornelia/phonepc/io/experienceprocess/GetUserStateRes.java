/*
 * Gson fills this reply, and it has read-only getters. Keys missing from the reply leave Java
 * defaults: a missing status reads as 0, which matches none of the listed codes, and a missing
 * data object reads as null, so callers must check it before reading uname, pwd or domain.
 */
package com.lornelia.phonepc.io.experienceprocess;

/**
 * 体验账号的分配状态：{success, status (100 已分配, 101/102 失败, 103 排队中), msg, data:{uname, pwd, domain}}。
 */
public class GetUserStateRes {
    private boolean success;
    private int status;
    private String msg;
    private Data data;

    public boolean getSuccess() {
        return success;
    }

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        private String uname;
        private String pwd;
        private String domain;

        public String getUname() {
            return uname;
        }

        public String getPwd() {
            return pwd;
        }

        public String getDomain() {
            return domain;
        }
    }
}
