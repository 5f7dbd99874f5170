package com.daltato.data.net.daltato

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * 对话框远程数据
 */
@Keep
data class DialogData(
        /**
         * 对话框唯一标识
         */
        @SerializedName(value = "dialogIdentify", alternate = ["dialog_identify"])
        val dialogIdentify: String? = null,
        /**
         * 模板数据
         */
        @SerializedName("template")
        val template: Map<String, String>? = null,
)
