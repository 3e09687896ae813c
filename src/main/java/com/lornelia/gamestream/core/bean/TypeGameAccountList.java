package com.lornelia.gamestream.core.bean;

import java.util.List;

/**
 * 登录助手请求：{"type":int, "list":[GameAccountInfo...]}。
 * type 0 发送游戏账号列表；type 2 为悬浮球里的登录助手，list 为 null。
 */
public class TypeGameAccountList implements INoProguard {
    private int type;
    private List<GameAccountInfo> list;

    public TypeGameAccountList(int type, List<GameAccountInfo> list) {
        this.type = type;
        this.list = list;
    }

    public int getType() {
        return type;
    }
}
