/*
 * A plain holder for one string field, with an empty and a filling constructor. It does no
 * decoding itself; turning the text into an ApiResponse is left to its callers.
 */
package com.lornelia.gamestream.core.widget.virtualkeyboardview.bean;

/**
 * 键盘接口的应答体 {data:"密文"}，data 用 CryptoUtil.decrypt 解密后是 ApiResponse 的 JSON。
 */
public class BaseEncryptData {

    private String data;

    public BaseEncryptData() {
    }

    public BaseEncryptData(String data) {
        this.data = data;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
