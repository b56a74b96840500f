/** Stand-in for RongCloud's IPluginModule (IM kit): one entry of the chat input's plugin row. */
package io.rong.imkit.plugin;

import android.content.Context;

public interface IPluginModule {
    String obtainTitle(Context context);
}
