/*
 * Helpers shared by the tests: waitFor pumps the main looper until a condition holds, and
 * startApiServer starts an ApiServer and signs the app in against it.
 */
package com.galnevex.app

import android.os.Looper
import com.galnevex.app.network.RetrofitClient
import com.galnevex.app.server.ApiServer
import com.sylatro.library.util.MMKVUtil
import org.robolectric.Shadows.shadowOf

/** Runs the main looper until condition holds, while OkHttp's threads work. */
fun waitFor(condition: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (true) {
        // Robolectric runs main-thread work only when the looper is idled, so callbacks posted
        // from network threads run here.
        shadowOf(Looper.getMainLooper()).idle()
        if (condition()) return
        check(System.currentTimeMillis() < end) { "condition not met in time" }
        Thread.sleep(20)
    }
}

/** Starts the API server stand-in, points the app at it and stores the first user's session. */
fun startApiServer(): ApiServer {
    val api = ApiServer()
    api.server.start()
    RetrofitClient.baseUrl = api.apiUrl()
    MMKVUtil.setIsLogin(true)
    MMKVUtil.token = "token-lin"
    MMKVUtil.nickname = "林小雨"
    MMKVUtil.avatar = "avatar/1.png"
    return api
}
