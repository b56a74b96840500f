/** Stand-in for RongCloud's ImagePlugin (IM kit): the chat input's image entry. */
package io.rong.imkit.plugin;

import android.content.Context;

public class ImagePlugin implements IPluginModule {
    @Override
    public String obtainTitle(Context context) {
        return "图片";
    }
}
