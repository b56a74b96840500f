/*
 * Overrides the default chat extension module so that the plugin list it hands out is fixed to two
 * plugins.
 */
package com.garsanex.jupiter.common.utils.rongim

import io.rong.imkit.DefaultExtensionModule
import io.rong.imkit.plugin.DefaultLocationPlugin
import io.rong.imkit.plugin.IPluginModule
import io.rong.imkit.plugin.ImagePlugin
import io.rong.imlib.model.Conversation

import java.util.ArrayList

class SampleExtensionModule: DefaultExtensionModule() {
    /**
     * Ignores conversationType, so every conversation type, even null, gets the same two plugins:
     * image first, then location, in a new list on each call.
     */
    override fun getPluginModules(conversationType: Conversation.ConversationType?): List<IPluginModule> {
        val pluginModuleList: MutableList<IPluginModule> = ArrayList<IPluginModule>()
        pluginModuleList.add(ImagePlugin())
        pluginModuleList.add(DefaultLocationPlugin())
        return pluginModuleList
    }

}
