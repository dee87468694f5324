/* Stand-in for the vendor ad SDK's offline (filler) ad: icon, name, message. */
package com.cs.bd.ad.bean;

public class AdInfoBean {
    private final int moduleId;
    private final String name;
    private final String icon;
    private final String remdMsg;

    public AdInfoBean(int moduleId, String name, String icon, String remdMsg) {
        this.moduleId = moduleId;
        this.name = name;
        this.icon = icon;
        this.remdMsg = remdMsg;
    }

    public int getModuleId() { return moduleId; }
    public String getName() { return name; }
    public String getIcon() { return icon; }
    public String getRemdMsg() { return remdMsg; }
}
