package com.lornelia.gamestream.core.bean;

/**
 * 登录助手请求：{"type":1, "data":{"gcode":int}}，让主机登录指定游戏。
 */
public class TypeGameAccount implements INoProguard {
    private int type;
    private DataBean data;

    public TypeGameAccount(int type, DataBean data) {
        this.type = type;
        this.data = data;
    }

    public int getType() {
        return type;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements INoProguard {
        private int gcode;

        public DataBean(int gcode) {
            this.gcode = gcode;
        }

        public int getGcode() {
            return gcode;
        }
    }
}
