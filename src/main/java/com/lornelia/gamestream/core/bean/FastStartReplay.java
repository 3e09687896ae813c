package com.lornelia.gamestream.core.bean;

/**
 * 登录助手（toolPort）的应答，串流主机发回的 JSON：{"state":int, "gcode":int, "msg":String}。
 * state 取 SendGameAccountToServer 的 ST_* / ERR_* 常量。
 */
public class FastStartReplay implements INoProguard {
    /**
     * 状态码，见 SendGameAccountToServer.ST_SUCCESS 等
     */
    private int state;
    /**
     * 对应的游戏id
     */
    private int gcode;
    /**
     * 主机附带的说明文字，可能为空
     */
    private String msg;

    public FastStartReplay() {
    }

    public FastStartReplay(int state, int gcode) {
        this.state = state;
        this.gcode = gcode;
    }

    public int getState() {
        return state;
    }

    public int getGcode() {
        return gcode;
    }

    public String getMsg() {
        return msg;
    }

    @Override
    public String toString() {
        return "FastStartReplay{state=" + state + ", gcode=" + gcode + ", msg='" + msg + "'}";
    }
}
