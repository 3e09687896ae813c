/*
 * Groups a service's code and name with its list of Products; all three fields have getters only.
 */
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

    public String getService_name() {
        return service_name;
    }

    public List<Products> getProList() {
        return proList;
    }
}
