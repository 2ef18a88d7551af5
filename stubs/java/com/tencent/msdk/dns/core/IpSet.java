// Stand-in for Tencent HTTP DNS's IpSet (the SDK is not served): the addresses found for one host.
package com.tencent.msdk.dns.core;

public class IpSet {

    public final String[] v4Ips;

    public IpSet(String[] v4Ips) {
        this.v4Ips = v4Ips;
    }
}
