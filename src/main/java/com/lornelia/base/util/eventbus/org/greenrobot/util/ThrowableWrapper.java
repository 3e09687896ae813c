/*
 * Carries a Throwable together with a reportable flag that is fixed at construction, plus a free
 * slot for an arbitrary value through ValueHolder.
 */
package com.lornelia.base.util.eventbus.org.greenrobot.util;

/**
 * 错误信息持有类
 */
public class ThrowableWrapper implements ValueHolder {

    protected final Throwable throwable;
    protected final boolean reportable;
    /**
     * Null until setValue is called; it is the only field that can change.
     */
    private Object value;

    /**
     * Leaves reportable false.
     */
    public ThrowableWrapper(Throwable throwable) {
        this.throwable = throwable;
        reportable = false;
    }

    public ThrowableWrapper(Throwable throwable, boolean reportable) {
        this.throwable = throwable;
        this.reportable = reportable;
    }

    public Throwable getThrowable() {
        return throwable;
    }

    public boolean isReportable() {
        return reportable;
    }



    @Override
    public Object getValue() {
        return value;
    }

    @Override
    public void setValue(Object value) {
        this.value = value;
    }
}
