/** Stand-in for MobSDK's MobApplication (MobTech services): a plain Application, nothing to set up. */
package com.mob;

import android.app.Application;

public class MobApplication extends Application {
}
