/** Stand-in for Testin Bugout (crash reports; not rebuilt here): keeps the config, installs nothing. */
package com.testin.agent;

public class Bugout {
    private static BugoutConfig config;

    public static void init(BugoutConfig bugoutConfig) {
        config = bugoutConfig;
    }
}
