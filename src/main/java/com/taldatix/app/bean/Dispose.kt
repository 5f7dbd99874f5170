/*
 * Holds an id, spring and autumn start and end times, and paired left and right image, link and
 * consult paths. Every field but id is nullable.
 */
package com.taldatix.app.bean

data class Dispose(
        var id: Int,
        var spring_start_time: String?,
        var spring_end_time: String?,
        var autumn_start_time: String?,
        var autumn_end_time: String?,
        var leftImgPath: String?,
        var rightImgPath: String?,
        var left_url: String?,
        var right_url: String?,
        var leftConsultPath: String?,
        var rightConsultPath: String?
)
