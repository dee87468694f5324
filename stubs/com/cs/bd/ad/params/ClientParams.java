/* Stand-in for the vendor ad SDK's client parameters: buy channel, install time, old-user flag and user-from. */
package com.cs.bd.ad.params;

public class ClientParams {

    /** upgrade is true for a user who is not new. */
    public ClientParams(String buyChannel, long installTime, boolean upgrade) {
    }

    public void setUseFrom(String useFrom) {
    }
}
