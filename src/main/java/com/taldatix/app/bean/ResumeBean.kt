/*
 * Resume summary with completion and diagnosis state; as a plain class rather than a data class,
 * it compares by reference and has no copy().
 */
package com.taldatix.app.bean

class ResumeBean(var id:Int,
                 var type:Int,
                 var resume_name:String,
                 var update_time:String,
                 var completion:Int, //简历完整度
                 var resumeOk:Boolean,  //简历诊断
                 var is_default: Int,
                 var is_confirm: Int,      // 简历完整度确认,0是未确认，1是已经确认
                 var analysis_status:Int     // 简历诊断 0: 诊断中，1: 诊断成功，2：诊断失败，-1：还未诊断
)
