/* Stand-in for the vendor dynamic-loading SDK's client parameters, which the app subclasses. */
package com.cs.bd.dyload.update;

public abstract class AbsClientParams {

    public abstract long getInstalledTime();

    public abstract boolean getIsUpgrade();

    public abstract String getCid();

    public abstract String getEntranceId();

    public void setUserFrom(String buyChannel, String userType) {
    }
}
