/*
 * Describes one product entry: its code, name, picture, owning service code and display settings,
 * with only the code and name settable. The nested ExtraConfigure holds just the title colour,
 * kept as an unparsed string.
 */
package com.lornelia.cloud.bean;

/**
 * A product (cloud server offer) of a service list.
 */
public class Products {

    private String productcode;
    private String name;
    private String pic;
    private String service_code;
    /**
     * Null until filled, so reading the title colour needs a null check here first.
     */
    private ExtraConfigure extra_configure;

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

    public String getPic() {
        return pic;
    }

    public String getService_code() {
        return service_code;
    }

    public ExtraConfigure getExtra_configure() {
        return extra_configure;
    }
    /**
     * Display settings of a product.
     */
    public static class ExtraConfigure {

        private String title_color;

        public String getTitle_color() {
            return title_color;
        }
    }
}
