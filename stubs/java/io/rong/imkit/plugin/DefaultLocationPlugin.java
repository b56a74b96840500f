/** Stand-in for RongCloud's DefaultLocationPlugin (IM kit): the chat input's location entry. */
package io.rong.imkit.plugin;

import android.content.Context;

public class DefaultLocationPlugin implements IPluginModule {
    @Override
    public String obtainTitle(Context context) {
        return "位置";
    }
}
