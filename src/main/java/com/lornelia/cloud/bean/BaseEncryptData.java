package com.lornelia.cloud.bean;

/**
 * Encrypted reply: {data} holds the encrypted JSON text of the real reply
 * (decrypt with CryptoUtil.decrypt and the key the request was encrypted with).
 */
public class BaseEncryptData {

    private String data;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
