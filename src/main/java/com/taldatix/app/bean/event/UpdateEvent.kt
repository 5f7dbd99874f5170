/*
 * Event carrying an integer type code and an optional payload; LOGIN_FINISH defines code 1.
 */
package com.taldatix.app.bean.event

class UpdateEvent(var type: Int, var data: Any? = null) {
    companion object {
        val LOGIN_FINISH = 1
    }
}
