package com.lornelia.gamestream.core.bean;

/**
 * 标记接口：实现它的类按字段名做 JSON/Parcel 序列化，混淆时须保留类名和字段名。
 * 没有成员。
 */
public interface INoProguard {
}
