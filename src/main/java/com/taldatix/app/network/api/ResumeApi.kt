/*
 * Single parameterless Retrofit endpoint that returns the resume state as a
 * ResumeStateReqCallBean.
 */
package com.taldatix.app.network.api

import com.taldatix.app.network.ApiConfig
import com.taldatix.app.network.req.ResumeStateReqCallBean
import retrofit2.http.GET

interface ResumeApi {
    @GET(ApiConfig.RESUME_STATE)
    suspend fun getResumeState(): ResumeStateReqCallBean
}
