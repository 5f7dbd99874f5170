/*
 * Company stock and scale fields; all are nullable, so any may be absent.
 */
package com.taldatix.app.bean

data class QQCCompanyBean(var isStock:String?,
                          var scaleName:String?,
                          var special_econ_kind:String?,
                          var stock_type:String?)
