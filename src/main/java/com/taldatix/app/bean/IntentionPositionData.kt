/*
 * Wraps a list of position entries, each carrying its sub-positions.
 */
package com.taldatix.app.bean

data class IntentionPositionData(
        var data: List<IntentionPositionBean>)
