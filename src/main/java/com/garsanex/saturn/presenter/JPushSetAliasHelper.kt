package com.garsanex.saturn.presenter

import com.garsanex.zeus.App
import com.garsanex.zeus.base.Presenter
import com.garsanex.zeus.common.utils.jpush.TagAliasOperatorHelper

/**
 * Presenter whose create and destroy hooks do nothing; only the alias call is used.
 */
object JPushSetAliasHelper : Presenter() {
    override fun onCreate() {

    }

    override fun onDestory() {

    }

    fun onTagAliasAction(alias: String, aliasAction: Int) {

        // Skips the request only when the action is ACTION_SET and the alias is empty; every other
        // action goes through, even with an empty alias.
        if (aliasAction != TagAliasOperatorHelper.ACTION_SET || !alias.isEmpty()) {

            val tagAliasBean = TagAliasOperatorHelper.TagAliasBean()
            tagAliasBean.action = aliasAction
            // Advanced before handleAction so each request carries a new sequence number.
            TagAliasOperatorHelper.sequence++
            tagAliasBean.alias = alias
            tagAliasBean.isAliasAction = true

            TagAliasOperatorHelper.getInstance().handleAction(App.context,
                    TagAliasOperatorHelper.sequence, tagAliasBean)
        }
    }
}
