package com.galnevex.app.viewmodel

import android.net.Uri
import androidx.lifecycle.MutableLiveData
import com.google.gson.reflect.TypeToken
import com.sylatro.library.base.viewmodel.BaseViewModel
import com.sylatro.library.ext.Gson
import com.sylatro.library.ext.isBitmapType
import com.sylatro.library.ext.isValid
import com.sylatro.library.ext.toJson
import com.sylatro.library.network.AppException
import com.sylatro.library.util.GsonUtil
import com.sylatro.library.util.LogUtil
import com.sylatro.library.util.MMKVUtil
import com.galnevex.app.ext.request
import com.galnevex.app.ext.requestAndCode
import com.galnevex.app.model.DailyTaskBean
import com.galnevex.app.model.RefreshTokenBean
import com.galnevex.app.model.RichTextBean
import com.galnevex.app.model.ShareInfoBean
import com.galnevex.app.model.UrlBean
import com.galnevex.app.model.UserFlowBean
import com.galnevex.app.model.UserInfoBean
import com.galnevex.app.model.UserInviteBean
import com.galnevex.app.network.RetrofitClient
import com.galnevex.app.network.getApi
import com.galnevex.app.utils.BitmapCryptoHelper
import com.galnevex.app.utils.CacheUtil
import com.galnevex.app.utils.RC4Decryptor
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import java.net.SocketTimeoutException
import java.util.concurrent.CancellationException

class UserViewModel : BaseViewModel() {

    //用户信息
    var userInfoData = MutableLiveData<UserInfoBean>()

    //日常任务listdate
    var dailyTaskData = MutableLiveData<MutableList<DailyTaskBean>>()

    // 刷新Token
    val tokenResult: MutableLiveData<RefreshTokenBean> = MutableLiveData<RefreshTokenBean>()

    //规则说明
    val richTextResult = MutableLiveData<RichTextBean>()

    //分享信息
    val shareInfoResult = MutableLiveData<ShareInfoBean>()
    val shareInfoResult2 = MutableLiveData<ShareInfoBean>()


    //邀请详情
    val userInviteResult = MutableLiveData<UserInviteBean>()

    //邀请统计
    val userInviteCount = MutableLiveData<UserInviteBean>()

    //流水统计 收益统计
    val userFlowCount = MutableLiveData<UserFlowBean>()

    //流水详情 收益详情
    val userFlowList = MutableLiveData<UserFlowBean?>()

    //邀请通知列表
    var noticeListResult: MutableLiveData<MutableList<String>> =
        MutableLiveData<MutableList<String>>()

    /**
     * 获取用户信息
     */
    fun requestUserInfoData(isShowDialog: Boolean = true) {
        val requestMap = mutableMapOf<String, String>()
        requestAndCode({
            val params = getRequestMap(requestMap)
            getApi().getUserInfo(params)
        }, {
            CacheUtil.setUserBean(it.toJson())
            userInfoData.value = it
        }, {
            showToast(it.responseMsg)
        }, {
            showToast(it.errorMsg)
        }, isShowDialog)

    }

    //用户收益信息
    fun requestFlowCount() {
        val requestMap = mutableMapOf<String, String>()
        requestMap["act"] = "count"
        request({
            val params = getRequestMap(requestMap)
            getApi().getFlow(params)
        }, {
            CacheUtil.getUserBean()?.apply {
                integral = it.total
            }?.let { data ->
                //用户信息修改
                CacheUtil.setUserBean(GsonUtil.gsonToString(data))
            }

            userFlowCount.value = it
        }, {
        }, showDialog = false)
    }

    //用户收益列表
    fun requestFlowList(page: Int, pageSize: Int) {
        val requestMap = mutableMapOf<String, String>()
        requestMap["act"] = "list"
        requestMap["page"] = page.toString()
        requestMap["pageSize"] = pageSize.toString()
        request({
            val params = getRequestMap(requestMap)
            getApi().getFlow(params)
        }, {
            userFlowList.value = it
        }, {
            userFlowList.value = null
        }, showDialog = false)
    }

    //获取邀请统计
    fun requestInviteDetailsFlowCount() {
        val requestMap = mutableMapOf<String, String>()
        requestMap["act"] = "count"
        request({
            val params = getRequestMap(requestMap)
            getApi().getInviteDetails(params)
        }, {
            userInviteCount.value = it
        }, {
        }, showDialog = false)
    }

    //获取邀请列表
    fun requestInviteList(page: Int, pageSize: Int) {
        requestInviteDetails(page, pageSize)
    }

    /**
     * 获取分享信息
     */
    fun requestShareInfoData(qr_create: Int, isReload: Boolean = false) {
        val requestMap = mutableMapOf<String, Any>()
        requestMap["qr_create"] = qr_create
        request({
            val params = getIMRequestMap(requestMap)
            getApi().getShareInfo(params)
        }, {
            if (isReload) {
                shareInfoResult2.value = it
            } else {
                shareInfoResult.value = it
            }
        }, {
        }, showDialog = false)
    }

    /**
     * 获取规则说明
     */
    fun requestRulesData(type: String) {
        val requestMap = mutableMapOf<String, String>()
        when (type) {
            "integral" -> {
                request({
                    val params = getRequestMap(requestMap)
                    getApi().getIntegralRules(params)
                }, {
                    richTextResult.value = it
                }, {
                }, showDialog = false)
            }

            "invite" -> {
                request({
                    val params = getRequestMap(requestMap)
                    getApi().getInviteRules(params)
                }, {
                    richTextResult.value = it
                }, {
                }, showDialog = false)
            }
        }
    }

    /**
     * 获取通知列表
     */
    fun requestInviteNotice() {
        val requestMap = mutableMapOf<String, String>()
        request({
            val params = getRequestMap(requestMap)
            getApi().getInviteNotices(params)
        }, {
            noticeListResult.value = it
        }, {
        }, showDialog = false)
    }

    //邀请详情列表
    private fun requestInviteDetails(page: Int, pageSize: Int) {
        val requestMap = mutableMapOf<String, String>()
        requestMap["page"] = page.toString()
        requestMap["pageSize"] = pageSize.toString()
        requestMap["act"] = "list"
        request({
            val params = getRequestMap(requestMap)
            getApi().getInviteDetails(params)
        }, {
            userInviteResult.value = it
        }, {
        }, showDialog = false)
    }

    /**
     * 刷新Token
     */
    fun requestToken(
        error: (e: AppException) -> Unit = {
        }
    ) {
        val requestMap = mutableMapOf<String, String>()
        request({
            val params = getRequestMap(requestMap)
            getApi().requestTouristLogin(params)
        }, {
            tokenResult.value = it
        }, error, showDialog = false, needLogin = false)
    }

    /**
     * 获取每日任务
     */
    fun requestUserDailyTasks(isShowDialog: Boolean = false) {
        val requestMap = mutableMapOf<String, String>()
        request({
            val params = getRequestMap(requestMap)
            getApi().getUserDailyTasks(params)
        }, {
            dailyTaskData.value = it
        }, {
            dailyTaskData.value = arrayListOf()
        }, showDialog = isShowDialog)
    }

    /**
     * 请求邀请推荐数据
     */
     fun requestInviteReport(invite_code:String,invite_sign:String) {
        val requestMap = mutableMapOf<String, String>()
        requestMap["invite_code"] = invite_code
        requestMap["invite_sign"] = invite_sign
        requestMap["device_id"] = MMKVUtil.getDeviceId() ?: ""

        request({
            val requestBody = getRequestBody(requestMap)
            getApi().requestInviteReport(requestBody)
        }, {
        }, showDialog = false, needLogin = false)
    }

    /**
     *  请求广告URL地址
     */
    suspend fun doGetAdRoute(url: String): String {
        val uri = Uri.parse(url)

        // 提取 protocol + host
        val protocolAndHost = uri.scheme + "://" + uri.host

        // 提取 path
        val path = uri.path
        LogUtil.d("path",path?:"")
        return RetrofitClient.create(protocolAndHost, 1).doGetAdRoute(url)
    }

    // 定义重试函数，最多重试 3 次
    private suspend fun retryGetUrl(
        baseUrl: String,
        url: String,
        onSuccess: (urlBean: UrlBean) -> Unit,
        onError: (e: Exception) -> Unit
    ) {
        repeat(3) { attempt ->
            try {
                LogUtil.d("getUrl","Retry attempt ${attempt + 1}...")
                getUrl(baseUrl, url, onSuccess, onError, retry = false)
                return
            } catch (e: SocketTimeoutException) {
                if (attempt == 2) {
                    LogUtil.e("getUrl"," All retry attempts failed.")
                    onError(e) // 所有重试失败后调用 onError
                }
            }
        }
    }


    /**
     * 获取域名列表
     * With retry false a socket timeout is thrown back to retryGetUrl, which counts the attempts.
     */
    suspend fun getUrl(
        baseUrl: String,
        url: String,
        onSuccess: (urlBean: UrlBean) -> Unit,
        onError: (e: Exception) -> Unit,
        retry: Boolean = true
    ) {
        try {
            if (url.isValid()) {
                // URL 是有效的，发起网络请求，返回内容需要解密
                try {
                    val api = RetrofitClient.create(baseUrl, 1)
                    val response = withTimeout(35000L) {
                        api.doGet(url)
                    }
                    val content = withContext(Dispatchers.IO) {
                        RC4Decryptor.decrypt("YOUR_DECRYPT_KEY", response)
                    }
                    // JSON 解析逻辑
                    val urlBean = Gson.gson.fromJson<UrlBean>(content, object : TypeToken<UrlBean>() {}.type)
                    LogUtil.d("urlBean => ${urlBean.toJson()}")
                    CacheUtil.setUserSelectBean(urlBean.toJson())
                    onSuccess(urlBean)
                } catch (e: TimeoutCancellationException) {
                    onError(e)
                } catch (e:CancellationException){
                    e.printStackTrace()
                }
                catch (e: SocketTimeoutException) {
                    if (!retry) throw e
                    LogUtil.e("getUrl"," Timeout Error: Retrying...")
                    retryGetUrl(baseUrl, url, onSuccess, onError)
                } catch (e: Exception) {
                    onError(e)
                }
            } else if (url.isBitmapType()) {
                // 如果不是有效的URL，但符合BMP类型，走BMP解析逻辑
                try {
                    val content = withContext(Dispatchers.IO) {
                        val bitmap = BitmapCryptoHelper.loadBitmapWithOkHttp(url)
                        LogUtil.d("getUrl", url)
                        bitmap?.let {
                            BitmapCryptoHelper.decryptDataFromBitmap(it, "YOUR_DECRYPT_KEY")
                        }
                    }

                    if (content == null) {

                        onError(Exception("image failed"))

                        return
                    }
                    // JSON 解析逻辑
                    val urlBean = Gson.gson.fromJson<UrlBean>(content, object : TypeToken<UrlBean>() {}.type)
                    LogUtil.d("urlBean => ${urlBean.toJson()}")
                    CacheUtil.setUserSelectBean(urlBean.toJson())
                    onSuccess(urlBean)
                } catch (e:CancellationException){
                    e.printStackTrace()
                }
                catch (e: SocketTimeoutException) {
                    if (!retry) throw e
                    LogUtil.e("getUrl"," Timeout Error: Retrying...")
                    retryGetUrl(baseUrl, url, onSuccess, onError)
                } catch (e: Exception) {
                    onError(e)
                }
            }
            else {
                // 如果 URL 不是有效的网络地址，也不是 BMP 文件，则直接请求
                try {
                    val content = RetrofitClient.create(baseUrl, 1).doGet(url)
                    // JSON 解析逻辑
                    val urlBean = Gson.gson.fromJson<UrlBean>(content, object : TypeToken<UrlBean>() {}.type)
                    LogUtil.d("urlBean => ${urlBean.toJson()}")
                    CacheUtil.setUserSelectBean(urlBean.toJson())
                    onSuccess(urlBean)
                } catch (e:CancellationException){
                    e.printStackTrace()
                }
                catch (e: SocketTimeoutException) {
                    if (!retry) throw e
                    LogUtil.e("getUrl"," Timeout Error: Retrying...")
                    retryGetUrl(baseUrl, url, onSuccess, onError)
                } catch (e: Exception) {
                    onError(e)
                }
            }
        } catch (e: Exception) {
            if (e is SocketTimeoutException && !retry) throw e
            onError(e)
        }
    }


}
