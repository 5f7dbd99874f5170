/*
 * Holds app-wide state for login, the user profile, resumes and lookup lists (cities, positions,
 * majors, trades) as LiveData that screens observe. Each network method passes one repository call
 * to BaseViewModel.handleRequest. Its response or error lambda then posts to a LiveData, hands the
 * bean to a caller callback, or records the login through UserInfoManager. init must run before
 * any network method, because it creates the repositories held in lateinit fields. WeChat sign-in
 * is split into code exchange, profile fetch and union-id verification, and each step returns its
 * bean to the caller.
 */
package com.taldatix.app

import android.text.TextUtils
import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.taldatix.app.base.BaseViewModel
import com.taldatix.app.bean.CommonBean
import com.taldatix.app.bean.IntentionCityBean
import com.taldatix.app.bean.IntentionPositionBean
import com.taldatix.app.bean.IntentionPositionData
import com.taldatix.app.bean.MajorBean
import com.taldatix.app.bean.ResumeBean
import com.taldatix.app.bean.TradeBean
import com.taldatix.app.bean.UserInfoBean
import com.taldatix.app.bean.WXInfoBean
import com.taldatix.app.bean.WXLoginBean
import com.taldatix.app.manager.AssetsManager
import com.taldatix.app.manager.UserInfoManager
import com.taldatix.app.network.ReqState
import com.taldatix.app.network.repository.CommonRepository
import com.taldatix.app.network.repository.ResumeRepository
import com.taldatix.app.network.repository.UserRepository
import com.taldatix.app.network.repository.WXRepository
import com.taldatix.app.network.req.ResumeStateReqCallBean

class AppViewModel : BaseViewModel() {
    /**
     * These lateinit repositories are assigned only in init, so calling a request method first
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var mUserRepository: UserRepository
    private lateinit var mWXRepository: WXRepository
    private lateinit var mCommonRepository: CommonRepository
    private lateinit var mResumeRepository: ResumeRepository

    val userLoginLiveData:MutableLiveData<Boolean> = MutableLiveData(false)
    val userInfoLiveData:MutableLiveData< UserInfoBean?> = MutableLiveData(null)
    /**
     * The list LiveData start as empty lists rather than null, so observers can read them before
     * any load finishes.
     */
    val resumeListLiveData:MutableLiveData<List<ResumeBean>> = MutableLiveData(arrayListOf())
    val intentionCityLiveData:MutableLiveData< IntentionCityBean?> = MutableLiveData(null)
    val commonLiveData:MutableLiveData< CommonBean?> = MutableLiveData(null)
    val majorLiveData:MutableLiveData<MajorBean?> = MutableLiveData(null)
    val intentionPositionLiveData:MutableLiveData< List<IntentionPositionBean>> = MutableLiveData(arrayListOf())
    val tradeLiveData:MutableLiveData<TradeBean?> = MutableLiveData(null)



    /**
     * Logged in needs both a user bean and a non-empty auth, so a bean whose auth is "" counts as
     * logged out.
     */
    fun isLogged():Boolean = userInfoLiveData.value != null && !TextUtils.isEmpty(userInfoLiveData.value?.auth)

    /**
     * Fresh repository instances are created each time init runs, replacing any earlier ones.
     */
    override fun init() {
        mUserRepository = UserRepository()
        mWXRepository = WXRepository()
        mCommonRepository = CommonRepository()
        mResumeRepository = ResumeRepository()
    }

    fun autoLogin(){
        // With no stored auth there is nothing to log in with, so no request is sent and nothing
        // is reported.
        if (TextUtils.isEmpty(UserInfoManager.INSTANCE.auth)) {
            return
        }
        handleRequest<UserInfoBean>(
            showLoading =false,
            request={
                mUserRepository.autoLogin()
            },
            onResponse ={
                if (it.state == ReqState.Success) {
                    // A successful auto-login is handed to UserInfoManager only, and
                    // userInfoLiveData is not posted here.
                    UserInfoManager.INSTANCE.loginSuccess(it)
                }
        })
    }

    fun reLoadUserInfo(showLoading:Boolean=false,callback:(()->Unit)?=null){
        if (TextUtils.isEmpty(UserInfoManager.INSTANCE.auth)) {
            // The callback still fires when the method returns early, so the caller always gets
            // one completion signal.
            callback?.invoke()
            return
        }
        handleRequest<UserInfoBean>(
            showLoading,
            error={
                callback?.invoke()
            },
            request={
                mUserRepository.autoLogin()
            },
            onResponse ={
                if (it.state == ReqState.Success) {
                    // Only a Success response updates the profile, but the callback below runs for
                    // any response state, and also from the error lambda.
                    userInfoLiveData.postValue(it)
                }
                callback?.invoke()
        })
    }

    /**
     * The auth code is exchanged together with the app id and secret, and the bean goes to the
     * callback unchecked. This method passes no error lambda, so a failure never reaches the
     * callback.
     */
    fun wxLogin(code:String, callback:((WXLoginBean)->Unit)?=null){
        handleRequest<WXLoginBean>(
            showLoading = false,
            request = {
                mWXRepository.wxLogin(code,"YOUR_WECHAT_APP_ID", "YOUR_WECHAT_APP_SECRET")
            },
            onResponse ={
                callback?.invoke(it)
            }
        )
    }

    /**
     * On failure the error text is shown through showMessage and the callback is not called.
     */
    fun wxUserInfo(token:String, openid:String, callback:((WXInfoBean)->Unit)?=null){
        handleRequest<WXInfoBean>(
            showLoading = false,
            error = {showMessage(it)},
            request = {
                mWXRepository.wxUserInfo(token,openid)
            },
            onResponse ={
                callback?.invoke(it)
            }
        )
    }

    /**
     * The callback receives null on a request error. Otherwise it receives the bean whatever its
     * state, so the caller must check the state and isPhoneBind itself.
     */
    fun wxVerifyUnionIdLogin(union_id:String, callback:((UserInfoBean?)->Unit)?=null){
        handleRequest<UserInfoBean>(
            showLoading = true,
            error = {
                Log.e("wxVerifyUnionIdLogin",it)
                callback?.invoke(null)
            },
            request = {
                mUserRepository.wxUnionIdLogin(union_id)
            },
            onResponse ={
                if (it.state == ReqState.Success) {
                    // The login is stored only when a phone is already bound. An unbound account
                    // gets its bean back without being logged in.
                    if (it.isPhoneBind) {
                        UserInfoManager.INSTANCE.loginSuccess(it)
                    }
                }
                callback?.invoke(it)
            }
        )
    }

    /**
     * Server data is preferred. If the request fails, the bundled intention_city.json is parsed
     * with Gson and posted in its place.
     */
    fun loadIntentionCity(){
        handleRequest<IntentionCityBean>(
            showLoading = false,
            error = {
                // fall back to the bundled asset when the request fails
                var jsonObject = AssetsManager.instance.buildJSONObject("intention_city.json")
                var bean = Gson().fromJson(jsonObject.toString(), IntentionCityBean::class.java)
                intentionCityLiveData.postValue(bean)
            },
            request = {
                mCommonRepository.getIntentionCity()
            },
            onResponse ={
                intentionCityLiveData.postValue(it)
            }
        )
    }

    /**
     * This loads from the bundled asset only, with no network call, and posts synchronously parsed
     * data.
     */
    fun loadHotCitySchoolData(){
        var jsonObject = AssetsManager.instance.buildJSONObject("cityhot_college.json")
        var bean = Gson().fromJson(jsonObject.toString(), CommonBean::class.java)
        commonLiveData.postValue(bean)
    }

    fun loadIntentionPositionData(){
        var jsonObject = AssetsManager.instance.buildJSONObject("intention_position.json")
        var bean = Gson().fromJson(jsonObject.toString(), IntentionPositionData::class.java)
        // Only the inner data list is posted, not the wrapper bean.
        intentionPositionLiveData.postValue(bean.data)
    }

    /**
     * This follows the same pattern as loadIntentionCity: server first, with major.json as the
     * bundled fallback on failure.
     */
    fun loadMajorData(){
        handleRequest<MajorBean>(
            showLoading = false,
            error = {
                // fall back to the bundled asset when the request fails
                var jsonObject = AssetsManager.instance.buildJSONObject("major.json")
                var bean = Gson().fromJson(jsonObject.toString(), MajorBean::class.java)
                majorLiveData.postValue(bean)
            },
            request = {
                mCommonRepository.getMajorData()
            },
            onResponse ={
                majorLiveData.postValue(it)
            }
        )
    }

    /**
     * Trade data likewise falls back to trade.json when the request fails.
     */
    fun loadTradeData(){
        handleRequest<TradeBean>(
            showLoading = false,
            error = {
                // fall back to the bundled asset when the request fails
                var jsonObject = AssetsManager.instance.buildJSONObject("trade.json")
                var bean = Gson().fromJson(jsonObject.toString(), TradeBean::class.java)
                tradeLiveData.postValue(bean)
            },
            request = {
                mCommonRepository.getTradeData()
            },
            onResponse ={
                tradeLiveData.postValue(it)
            }
        )
    }

    /**
     * The caller's error callback fires on both transport errors and non-Success responses, with a
     * message string in each case.
     */
    fun loadResumeStateData(showLoading:Boolean=true,success:((List<ResumeBean>)->Unit)?=null, error:((String)->Unit)?=null){
        handleRequest<ResumeStateReqCallBean>(
            showLoading = showLoading,
            error = {
                Log.e("loadResumeStateError",it)
                error?.invoke(it)
            },
            request = {
                mResumeRepository.getResumeState()
            },
            onResponse ={
                if (it.state == ReqState.Success) {
                    resumeListLiveData.postValue(it.resumes)
                    // The success callback gets an empty list when resumes is null, so callers
                    // never see null.
                    success?.invoke(it.resumes ?: arrayListOf())
                } else {
                    // A fixed failure text is used when the server sends no message.
                    error?.invoke(it.message ?: "请求失败")
                }
            }
        )
    }
}
