// Stand-in for Tencent HTTP DNS's MSDKDnsResolver (the SDK is not served): resolves with the system
// resolver (InetAddress) and gives back the IPv4 addresses.
package com.tencent.msdk.dns;

import android.content.Context;
import android.util.Log;

import com.tencent.msdk.dns.core.IpSet;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

public class MSDKDnsResolver {

    private static final MSDKDnsResolver INSTANCE = new MSDKDnsResolver();

    private DnsConfig config;

    public static MSDKDnsResolver getInstance() {
        return INSTANCE;
    }

    public void init(Context context, DnsConfig config) {
        this.config = config;
    }

    /** The IPv4 addresses of hostName; none when it does not resolve. */
    public IpSet getAddrsByName(String hostName) {
        List<String> v4Ips = new ArrayList<>();
        try {
            for (InetAddress address : InetAddress.getAllByName(hostName)) {
                if (address instanceof Inet4Address) {
                    v4Ips.add(address.getHostAddress());
                }
            }
        } catch (UnknownHostException e) {
            if (config != null && config.logLevel <= Log.DEBUG) {
                Log.d("MSDKDnsResolver", "no address for " + hostName, e);
            }
        }
        return new IpSet(v4Ips.toArray(new String[0]));
    }
}
