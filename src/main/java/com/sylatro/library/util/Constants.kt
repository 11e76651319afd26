/*
 * Shared keys and settings: MMKV storage keys, build and log flags, and API endpoint paths. The
 * endpoint paths are joined to PREFIX to form request paths, which EncryptInterceptor matches when
 * choosing which responses to cache.
 */
package com.sylatro.library.util

class Constants {
    companion object {

        /**
         * CollectAdapter reads the stored screen width under this key to size its covers.
         */
        val KEY_SCREENWIDTH = "screenwidth"
        val KEY_SCREENHEIGHT = "screenheight"

        val KEY_LOCALTIMEBASE = "key_localtimebase"
        val KEY_SERVERTIME = "key_servertime"
        val KEY_SPLASHIMG = "splashimg"
        val KEY_SPLASHURL = "splashurl"

        //是否为debug版本,true为测试,false为正式环境
        val ISDEBUG = true

        //是否开启log
        val ISLOGENABLE = false

        val TIMEBUFFER = 0
        const val KEY_ISCHILD = "ischild"


        /**
         * Declared var rather than const, so other code can assign these while the app runs. Both
         * start at zero.
         */
        var APIVersionCode = 0
        var clientVersionName = 0
        /**
         * Every endpoint below is appended to this prefix. KEY_API_SOCIAL_LATEST has the same
         * value as KEY_API_SOCIAL, so both resolve to one path and one cache key.
         */
        const val PREFIX = "/api/"

        //广告
      const val  KEY_API_ADVERT = "v1/advert/config"

        //启动页静态参数
      const val  KEY_API_APPCONFIG = "v1/app/config"

        //推荐
        const val KEY_API_RECOMMEND = "v1/movie/index_recommend"

        //用户收藏
        const val KEY_API_COLLECTION = "v1/user/movie_collect/list"

        //播放历史
        const val KEY_API_HISTORY = "v1/user/playback/list"

        //发现列表
        const val KEY_API_SOCIAL = "v1/post/list"
        //最新列表
        const val KEY_API_SOCIAL_LATEST = "v1/post/list"

        //热门推荐
        const val KEY_API_SOCIAL_RECOMMEND = "v1/post/recommend/list"




        /**
         * Language codes in the form used for app language selection.
         */
        const val APP_LANGUAGE_ZH_CN = "zh_CN"
        const val APP_LANGUAGE_EN = "en"

    }
}
