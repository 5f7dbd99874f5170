/*
 * Holds title, subtitle and button text plus a no-argument callback.
 */
package com.taldatix.app.bean

data class InfoGuideBean(var title: String,
                    var subtitle: String,
                    var btnTitle: String,
                    var listener: () -> Unit)
