package com.lornelia.cloud.bean;

/**
 * A tab of the service kinds indicator: title and gradient colours (null = default colours).
 */
public class ServiceKindsTab {

    private String name;
    private String gradStart;
    private String gradEnd;

    public ServiceKindsTab() {
    }

    public ServiceKindsTab(String name, String gradStart, String gradEnd) {
        this.name = name;
        this.gradStart = gradStart;
        this.gradEnd = gradEnd;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getGradStart() {
        return gradStart;
    }
}
