/* Stand-in for the vendor ad SDK's client parameters: buy channel, install time, old-user flag and user-from. */
package com.cs.bd.ad.params;

public class ClientParams {

    private final String buyChannel;
    private final long installTime;
    private final boolean upgrade;
    private String useFrom;

    /** upgrade is true for a user who is not new. */
    public ClientParams(String buyChannel, long installTime, boolean upgrade) {
        this.buyChannel = buyChannel;
        this.installTime = installTime;
        this.upgrade = upgrade;
    }

    public void setUseFrom(String useFrom) {
        this.useFrom = useFrom;
    }

    public String getBuyChannel() {
        return buyChannel;
    }

    public long getInstallTime() {
        return installTime;
    }
}
