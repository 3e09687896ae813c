package com.lornelia.gamestream.core.bean;

/**
 * 串流界面生命周期事件，经 EventBus 发送。
 * 收到 {@link #STOP_CYCLE} 时，登录助手等后台连接自行关闭。
 */
public class LifeCycleBean {
    /**
     * 串流界面停止
     */
    public static final String STOP_CYCLE = "stop_cycle";

    private final String cycleType;

    public LifeCycleBean(String cycleType) {
        this.cycleType = cycleType;
    }

    public String getCycleType() {
        return cycleType;
    }
}
