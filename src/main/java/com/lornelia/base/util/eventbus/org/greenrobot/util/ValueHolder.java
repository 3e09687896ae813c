/*
 * Contract for an object that carries one replaceable, untyped value.
 */
package com.lornelia.base.util.eventbus.org.greenrobot.util;

/**
 * 持有一个对象
 */
public interface ValueHolder {

    public Object getValue();

    public void setValue(Object value);

}
