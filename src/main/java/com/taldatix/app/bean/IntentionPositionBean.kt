/*
 * Pairs a position name with the list of its sub-position names.
 */
package com.taldatix.app.bean

data class IntentionPositionBean(var position: String,
                            var sub_position: List<String>)
