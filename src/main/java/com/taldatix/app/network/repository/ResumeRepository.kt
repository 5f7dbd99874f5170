/*
 * Fetches the resume state through the resume service, passing the call through BaseRepository's
 * request helper to get a ResumeStateReqCallBean.
 */
package com.taldatix.app.network.repository

import com.taldatix.app.network.BaseRepository
import com.taldatix.app.network.RetrofitClient
import com.taldatix.app.network.api.ResumeApi
import com.taldatix.app.network.req.ResumeStateReqCallBean

class ResumeRepository : BaseRepository() {
    private val resumeService = RetrofitClient.getService(ResumeApi::class.java)

    suspend fun getResumeState(): ResumeStateReqCallBean = request { resumeService.getResumeState() }
}
