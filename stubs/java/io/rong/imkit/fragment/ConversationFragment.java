/**
 * Stand-in for RongCloud's ConversationFragment (IM kit; no IM server is here): a plain view with a
 * message area and an input row naming the plugins of every registered extension module.
 */
package io.rong.imkit.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.rong.imkit.IExtensionModule;
import io.rong.imkit.RongExtensionManager;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.model.Conversation;

public class ConversationFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);

        TextView messages = new TextView(context);
        messages.setHint("暂无消息");
        messages.setPadding(pad, pad, pad, pad);
        root.addView(messages, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        LinearLayout input = new LinearLayout(context);
        input.setOrientation(LinearLayout.HORIZONTAL);
        input.setBackgroundColor(0xFFF2F2F2);
        for (IExtensionModule module : RongExtensionManager.getInstance().getExtensionModules()) {
            // Plugins are always asked for the PRIVATE type here, while the kit's input bar asks
            // each module for the plugins of the conversation's own type.
            for (IPluginModule plugin : module.getPluginModules(Conversation.ConversationType.PRIVATE)) {
                TextView entry = new TextView(context);
                entry.setText(plugin.obtainTitle(context));
                entry.setTextColor(0xFF333333);
                entry.setPadding(pad, pad, pad, pad);
                input.addView(entry);
            }
        }
        root.addView(input, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return root;
    }
}
