/*
 * Tests of UserViewModel's account calls against a fresh ApiServer for each test. Results arrive
 * in the view model's LiveData fields and, for user info and flow counts, in CacheUtil's cached
 * user. Each call is started, and waitFor then pumps the main looper until the expected field is
 * set. The domain-list tests call getUrl directly with success and error callbacks, and the
 * timeout test runs with a short read timeout.
 */
package com.galnevex.app

import com.galnevex.app.model.UrlBean
import com.galnevex.app.network.RetrofitClient
import com.galnevex.app.server.ApiServer
import com.galnevex.app.utils.CacheUtil
import com.galnevex.app.viewmodel.UserViewModel
import com.sylatro.library.util.MMKVUtil
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.test.runTest
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.SocketPolicy
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.net.SocketTimeoutException
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class UserViewModelTest {
    private lateinit var api: ApiServer
    /**
     * JUnit builds a new test instance for each test, so each test has its own view model.
     */
    private val vm = UserViewModel()

    @Before
    fun setUp() {
        api = startApiServer()
    }

    @After
    fun tearDown() = api.server.shutdown()

    @Test
    fun userInfoIsCachedAndFlowCountUpdatesTheCachedIntegral() {
        vm.requestUserInfoData(false)
        waitFor { vm.userInfoData.value != null }
        assertEquals("林小雨", CacheUtil.getUserBean()!!.nickname)
        // The cached user is overwritten with integral 0, so the 50 seen afterwards can only come
        // from the flow count.
        CacheUtil.setUserBean("""{"uid":"10001","nickname":"林小雨","integral":0}""")
        vm.requestFlowCount()
        waitFor { vm.userFlowCount.value != null }
        assertEquals(50, CacheUtil.getUserBean()!!.integral)
        // In ApiServer, page 2 of size 2 skips (2 - 1) * 2 = 2 flows and takes up to two more. A
        // single note, 分享, is expected, so the user should have three flows.
        vm.requestFlowList(2, 2)
        waitFor { vm.userFlowList.value != null }
        assertEquals(listOf("分享"), vm.userFlowList.value!!.list.map { it["note"] })
    }

    @Test
    fun accountCallsFillTheirResults() {
        vm.requestShareInfoData(1)
        // A qr_code is expected only for 1; the reload with 0 fills the second result with an
        // empty qr_code.
        vm.requestShareInfoData(0, isReload = true)
        vm.requestRulesData("invite")
        vm.requestInviteNotice()
        vm.requestUserDailyTasks()
        vm.requestToken()
        waitFor {
            vm.shareInfoResult.value != null && vm.shareInfoResult2.value != null && vm.richTextResult.value != null &&
                vm.noticeListResult.value != null && vm.dailyTaskData.value != null && vm.tokenResult.value != null
        }
        assertEquals("qr/LIN001.png", vm.shareInfoResult.value!!.qr_code)
        assertEquals("", vm.shareInfoResult2.value!!.qr_code)
        assertEquals("邀请规则", vm.richTextResult.value!!.title)
        assertEquals(2, vm.noticeListResult.value!!.size)
        assertEquals("每日签到", vm.dailyTaskData.value!![0].title)
        assertTrue(vm.tokenResult.value!!.token.startsWith("tourist-"))
        // The rules result is already set, so the wait checks for the new title instead.
        vm.requestRulesData("integral")
        waitFor { vm.richTextResult.value!!.title == "积分规则" }
    }

    @Test
    fun inviteReportIsSeenInTheInviteCountAndList() {
        // The invite report is sent while signed out and counts as done once loading turns off.
        MMKVUtil.setIsLogin(false)
        vm.requestInviteReport("LIN001", "sign")
        waitFor { vm.loadingChange.value == false }
        MMKVUtil.setIsLogin(true)
        vm.requestInviteList(1, 10)
        waitFor { vm.userInviteResult.value?.total == 2 }
        // The reported device becomes the second invite, after the one already in the list.
        assertEquals(MMKVUtil.getDeviceId(), vm.userInviteResult.value!!.list[1]["uid"])
        vm.requestInviteDetailsFlowCount()
        waitFor { vm.userInviteCount.value?.total == 2 }
    }

    @Test
    fun dailyTasksAreEmptyWhenTheServerRefuses() {
        // With a token the server does not know, daily tasks must become an empty list rather than
        // stay unset.
        MMKVUtil.token = "unknown"
        vm.requestUserDailyTasks()
        waitFor { vm.dailyTaskData.value != null }
        assertEquals(0, vm.dailyTaskData.value!!.size)
    }

    private fun getUrl(path: String): Any = runBlocking {
        var result: Any? = null
        vm.getUrl(api.server.url("/").toString(), path, { result = it }, { result = it })
        // The !! fails unless one of the callbacks ran before getUrl returned.
        result!!
    }

    @Test
    fun domainListIsReadFromEachFormAndCached() {
        val expected = UrlBean(listOf("https://a.galnevex.test", "https://b.galnevex.test"))
        assertEquals(expected, getUrl(api.server.url("/domains.txt").toString()))
        assertEquals(expected, getUrl(api.server.url("/domains.bmp").toString()))
        // The stored selection is emptied first, so the check below sees only what the JSON form
        // cached.
        CacheUtil.setUserSelectBean("")
        assertEquals(expected, getUrl("domains.json"))
        assertTrue(CacheUtil.getUserSelectBean()!!.contains("b.galnevex.test"))
        // A BMP path with no image behind it must reach the error callback with an exception.
        assertTrue(getUrl(api.server.url("/missing.bmp").toString()) is Exception)
    }

    /** The 35 s limit runs on the test's virtual clock; socket timeouts are retried three times. */
    @Test
    fun domainListEndsInAnErrorWhenTheServerNeverAnswers() = runTest {
        val silent = MockWebServer()
        repeat(5) { silent.enqueue(MockResponse().setSocketPolicy(SocketPolicy.NO_RESPONSE)) }
        val client = RetrofitClient.okHttpClient
        // The short read timeout makes each socket timeout quick. The shared client is restored in
        // finally, so other tests keep the usual one.
        RetrofitClient.okHttpClient = client.newBuilder().readTimeout(200, TimeUnit.MILLISECONDS).build()
        try {
            var error: Exception? = null
            vm.getUrl(silent.url("/").toString(), silent.url("/domains.txt").toString(), {}, { error = it })
            // The text form is expected to end in the coroutine timeout, and the JSON form below
            // in the socket timeout itself.
            assertTrue(error is TimeoutCancellationException)
            error = null
            vm.getUrl(silent.url("/").toString(), "domains.json", {}, { error = it })
            assertTrue(error is SocketTimeoutException)
        } finally {
            RetrofitClient.okHttpClient = client
            silent.shutdown()
        }
    }

    @Test
    fun adRouteIsLookedUpByPath() = runBlocking {
        assertEquals("https://ad.galnevex.test/splash", vm.doGetAdRoute(api.server.url("/route/splash").toString()))
    }
}
