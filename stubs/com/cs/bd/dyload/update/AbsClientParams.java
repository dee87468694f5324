/* Stand-in for the vendor dynamic-loading SDK's client parameters, which the app subclasses. */
package com.cs.bd.dyload.update;

public abstract class AbsClientParams {

    private String buyChannel;
    private String userType;

    public abstract long getInstalledTime();

    public abstract boolean getIsUpgrade();

    public abstract String getCid();

    public abstract String getEntranceId();

    public void setUserFrom(String buyChannel, String userType) {
        this.buyChannel = buyChannel;
        this.userType = userType;
    }

    public String getBuyChannel() {
        return buyChannel;
    }

    public String getUserType() {
        return userType;
    }
}
