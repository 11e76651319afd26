/*
 * Declares the server's endpoints for Retrofit, resolved against the baseUrl given to
 * RetrofitClient.create. Every JSON call is a suspend function that returns the Response envelope,
 * which requestAndCode unpacks by errorCode. Reads take a query map, usually built by
 * BaseViewModel.getRequestMap with token and device_id added. Writes take a JSON RequestBody from
 * getRequestBody. doGet and doGetAdRoute return the raw body as a String, so they need a service
 * made by create with type 1, because getApi's Gson converter expects JSON.
 */
package com.galnevex.app.network

import com.galnevex.app.model.Avatar
import com.galnevex.app.model.DailyTaskBean
import com.galnevex.app.model.RefreshTokenBean
import com.galnevex.app.model.RichTextBean
import com.galnevex.app.model.ShareInfoBean
import com.galnevex.app.model.UserFlowBean
import com.galnevex.app.model.UserInfoBean
import com.galnevex.app.model.UserInviteBean
import com.galnevex.app.model.VideoItemBean
import com.sylatro.library.network.Response
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.QueryMap
import retrofit2.http.Url

interface ApiService {
    @GET("v1/user/info")
    suspend fun getUserInfo(@QueryMap params: Map<String, String>): Response<UserInfoBean>

    @GET("v1/user/flow")
    suspend fun getFlow(@QueryMap params: Map<String, String>): Response<UserFlowBean>

    @GET("v1/user/invite")
    suspend fun getInviteDetails(@QueryMap params: Map<String, String>): Response<UserInviteBean>

    @GET("v1/user/share")
    suspend fun getShareInfo(@QueryMap params: Map<String, @JvmSuppressWildcards Any>): Response<ShareInfoBean>

    @GET("v1/rules/integral")
    suspend fun getIntegralRules(@QueryMap params: Map<String, String>): Response<RichTextBean>

    @GET("v1/rules/invite")
    suspend fun getInviteRules(@QueryMap params: Map<String, String>): Response<RichTextBean>

    @GET("v1/user/invite/notices")
    suspend fun getInviteNotices(@QueryMap params: Map<String, String>): Response<MutableList<String>>

    @GET("v1/user/tourist")
    suspend fun requestTouristLogin(@QueryMap params: Map<String, String>): Response<RefreshTokenBean>

    @GET("v1/user/daily_tasks")
    suspend fun getUserDailyTasks(@QueryMap params: Map<String, String>): Response<MutableList<DailyTaskBean>>

    @POST("v1/user/invite/report")
    suspend fun requestInviteReport(@Body body: RequestBody): Response<Any>

    @POST("v1/user/password")
    suspend fun changePassword(@Body body: RequestBody): Response<Any>

    @POST("v1/user/avatar")
    suspend fun changeAvatar(@Body body: RequestBody): Response<Any>

    @GET("v1/user/avatars")
    suspend fun getAvatarList(@QueryMap params: Map<String, String>): Response<MutableList<Avatar>>

    @GET("v1/movie/play_resources")
    suspend fun getPlayResourceList(@QueryMap params: Map<String, String>): Response<MutableList<VideoItemBean>>

    /** Reads any text, such as a domain list, at a path or a full URL. */
    @GET
    suspend fun doGet(@Url url: String): String

    /**
     * Works like doGet: the URL is used as given and the body comes back as text.
     */
    @GET
    suspend fun doGetAdRoute(@Url url: String): String
}
