// Stand-in for the GDT ad SDK (com.qq.e; not served). No ad ever fills: how an ad's video would play.
package com.qq.e.ads.cfg;

public class VideoOption {

    public static final class AutoPlayPolicy {
        public static final int WIFI = 0;
        public static final int ALWAYS = 1;
        public static final int NEVER = 2;
    }

    private VideoOption() {
    }

    public static class Builder {

        /**
         * These setters drop their arguments here, while the SDK's builder keeps them for
         * playback.
         */
        public Builder setAutoPlayMuted(boolean autoPlayMuted) {
            return this;
        }

        public Builder setAutoPlayPolicy(int autoPlayPolicy) {
            return this;
        }

        public Builder setDetailPageMuted(boolean detailPageMuted) {
            return this;
        }

        public Builder setEnableDetailPage(boolean enableDetailPage) {
            return this;
        }

        public VideoOption build() {
            return new VideoOption();
        }
    }
}
