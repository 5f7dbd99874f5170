package com.taldatix.app.network

enum class ReqState {
    Success,//成功
    Error//失败
}
