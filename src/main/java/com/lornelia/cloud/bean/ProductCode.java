/*
 * Pairs a product code with its display name; both fields have getters and setters, and the class
 * has no other logic.
 */
package com.lornelia.cloud.bean;

/**
 * An often-used product of a member, by code.
 */
public class ProductCode {

    private String productcode;
    private String name;

    public String getProductcode() {
        return productcode;
    }

    public void setProductcode(String productcode) {
        this.productcode = productcode;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
