// Stand-in for Tencent HTTP DNS's DnsConfig (the SDK is not served). The stand-in resolver asks the
// system resolver, so the account (id, token, key), the timeout and the report switch are not used;
// the log level is.
package com.tencent.msdk.dns;

public class DnsConfig {

    final int logLevel;

    private DnsConfig(int logLevel) {
        this.logLevel = logLevel;
    }

    public static class Builder {
        private int logLevel;

        public Builder dnsId(String dnsId) {
            return this;
        }

        public Builder token(String token) {
            return this;
        }

        public Builder dnsKey(String dnsKey) {
            return this;
        }

        public Builder logLevel(int logLevel) {
            this.logLevel = logLevel;
            return this;
        }

        public Builder timeoutMills(int timeoutMills) {
            return this;
        }

        public Builder enableReport(boolean enableReport) {
            return this;
        }

        public DnsConfig build() {
            return new DnsConfig(logLevel);
        }
    }
}
