// Stand-in for the Zopim chat SDK's entry point (chat service not available here): keeps the settings only.
package com.zopim.android.sdk.api;

public class ZopimChat {
    public static Config init(String accountKey) {
        return new Config(accountKey);
    }

    public static class Config {
        public final String accountKey;
        public boolean fileSending;

        Config(String accountKey) {
            this.accountKey = accountKey;
        }

        public Config fileSending(boolean enabled) {
            fileSending = enabled;
            return this;
        }
    }
}
