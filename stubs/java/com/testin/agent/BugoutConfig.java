/** Stand-in for Testin Bugout's BugoutConfig (crash reports; not rebuilt here): keeps the settings. */
package com.testin.agent;

import android.content.Context;

public class BugoutConfig {
    private final Builder settings;

    private BugoutConfig(Builder settings) {
        this.settings = settings;
    }

    public static class Builder {
        private final Context context;
        private String userInfo;
        private boolean debugModel;
        private boolean errorActivity;
        private boolean collectNdkCrash;
        private boolean openCrash;
        private boolean openEx;
        private boolean reportOnlyWifi;
        private boolean reportOnBack;
        private boolean qaMaster;
        private boolean closeOption;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder withUserInfo(String userInfo) {
            this.userInfo = userInfo;
            return this;
        }

        public Builder withDebugModel(boolean debugModel) {
            this.debugModel = debugModel;
            return this;
        }

        public Builder withErrorActivity(boolean errorActivity) {
            this.errorActivity = errorActivity;
            return this;
        }

        public Builder withCollectNDKCrash(boolean collectNdkCrash) {
            this.collectNdkCrash = collectNdkCrash;
            return this;
        }

        public Builder withOpenCrash(boolean openCrash) {
            this.openCrash = openCrash;
            return this;
        }

        public Builder withOpenEx(boolean openEx) {
            this.openEx = openEx;
            return this;
        }

        public Builder withReportOnlyWifi(boolean reportOnlyWifi) {
            this.reportOnlyWifi = reportOnlyWifi;
            return this;
        }

        public Builder withReportOnBack(boolean reportOnBack) {
            this.reportOnBack = reportOnBack;
            return this;
        }

        public Builder withQAMaster(boolean qaMaster) {
            this.qaMaster = qaMaster;
            return this;
        }

        public Builder withCloseOption(boolean closeOption) {
            this.closeOption = closeOption;
            return this;
        }

        public BugoutConfig build() {
            return new BugoutConfig(this);
        }
    }
}
