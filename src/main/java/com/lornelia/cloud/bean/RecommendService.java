package com.lornelia.cloud.bean;

import java.util.List;

/**
 * A recommended service with its products.
 */
public class RecommendService {

    private String service_code;
    private String service_name;
    private List<Products> proList;

    public String getService_code() {
        return service_code;
    }

    public void setService_code(String service_code) {
        this.service_code = service_code;
    }

    public String getService_name() {
        return service_name;
    }

    public void setService_name(String service_name) {
        this.service_name = service_name;
    }

    public List<Products> getProList() {
        return proList;
    }

    public void setProList(List<Products> proList) {
        this.proList = proList;
    }
}
