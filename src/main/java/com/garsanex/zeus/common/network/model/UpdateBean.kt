/*
 * Carries an Int isUpdate, a non-null downloadUrl, and versionCode and isForce strings, all
 * rendered by toString.
 */
package com.garsanex.zeus.common.network.model

class UpdateBean(
    var isUpdate: Int,
    var downloadUrl: String,
    var versionCode: String, var isForce: String
) {


    override fun toString(): String {
        return "UpdataBean(" +
                "isUpdate=$isUpdate," +
                " downloadUrl='$downloadUrl', versionCode='$versionCode', isForce='$isForce')"
    }

}
