/*
 * Robolectric tests for the app's RecyclerView adapters. Each test shows an adapter over a small
 * list in a real RecyclerView inside a bare ComponentActivity, then reads the bound rows back by
 * view id. The show helper waits until every item has a laid-out child, so row(position, id) can
 * treat child index as adapter position.
 */
package com.galnevex.app

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.activity.ComponentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galnevex.app.adapter.AdsAdapter
import com.galnevex.app.adapter.BaseAdapter
import com.galnevex.app.adapter.CollectAdapter
import com.galnevex.app.adapter.CommentVideoAdapter
import com.galnevex.app.adapter.VideoDetailRecAdapter
import com.galnevex.app.model.AdsBean
import com.galnevex.app.model.ColllectItemBean
import com.galnevex.app.model.RecommendListBean
import com.galnevex.app.model.VideoBean
import com.galnevex.app.ui.player.VideoPlayResourceListActivity
import com.galnevex.app.viewholder.BaseViewHolder
import com.sylatro.library.util.Constants
import com.sylatro.library.util.MMKVUtil
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class AdaptersTest {
    private val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()

    private fun show(adapter: RecyclerView.Adapter<*>): RecyclerView {
        val list = RecyclerView(activity)
        list.layoutManager = LinearLayoutManager(activity)
        list.adapter = adapter
        activity.setContentView(list)
        // Rows are attached in a layout pass on the main looper, so this waits for one child per
        // item; in an unscrolled vertical list, child i is then adapter position i.
        waitFor { list.childCount == adapter.itemCount }
        return list
    }

    /**
     * The !! fails the test when the row has no view with that id.
     */
    private fun RecyclerView.row(position: Int, id: Int): TextView = getChildAt(position).findViewById(id)!!

    @Test
    fun adShowsItsNameAndRequestsItsIcon() {
        val server = MockWebServer()
        server.enqueue(MockResponse().setResponseCode(404))
        val list = show(AdsAdapter(mutableListOf(AdsBean("会员特惠", server.url("/icon/vip.png").toString()))))
        assertEquals("会员特惠", list.row(0, R.id.nameTv).text.toString())
        // A 404 is enough, since only the request is checked; takeRequest gives null after 10 s,
        // so the !! fails if the icon is never fetched.
        assertEquals("/icon/vip.png", server.takeRequest(10, TimeUnit.SECONDS)!!.path)
        server.shutdown()
    }

    @Test
    fun collectionRowsSizeCoversCutDynamicTextAndMarkSelections() {
        val adapter = CollectAdapter(mutableListOf(
            ColllectItemBean(movie_name = "甲", type_name = "剧集", label = "独播", movie_dynamic = "更新至第12集"),
            ColllectItemBean(movie_name = "乙", type_name = "电影", movie_dynamic = "更新至第12集")))
        adapter.isEditing = true
        adapter.mSelectedArray.put(1, true)
        val list = show(adapter)
        val width = MMKVUtil.getInt(Constants.KEY_SCREENWIDTH)!!
        val margin = (48 * activity.resources.displayMetrics.density + 0.5f).toInt()
        // The expected height is a third of the screen width less a 48 dp margin, scaled by
        // 153/114 with integer steps in this order. For example, width 480 at density 1.5 gives a
        // margin of 72, then (480 - 72) / 3 = 136 and 136 * 153 / 114 = 182.
        assertEquals((width - margin) / 3 * 153 / 114, list.getChildAt(0).findViewById<View>(R.id.iconImg)!!.layoutParams.height)
        assertEquals(View.VISIBLE, list.row(0, R.id.labeTv).visibility)
        // The seven-character text is cut to its first five characters plus ..., while the 电影 row
        // below keeps it whole.
        assertEquals("更新至第1...", list.row(0, R.id.dynamicTv).text.toString())
        assertEquals(View.GONE, list.row(1, R.id.labeTv).visibility)
        assertEquals("更新至第12集", list.row(1, R.id.dynamicTv).text.toString())
        val marks = (0..1).map { p -> listOf(R.id.iv_checked, R.id.iv_checked1).map { list.getChildAt(p).findViewById<View>(it)!!.visibility } }
        // Unselected row 0 shows iv_checked with iv_checked1 INVISIBLE; selected row 1 shows the
        // reverse.
        assertEquals(listOf(listOf(View.VISIBLE, View.INVISIBLE), listOf(View.INVISIBLE, View.VISIBLE)), marks)
    }

    @Test
    fun alsoWatchedRowsHideBlankLabelAndTypeAndCutDynamicOnlyWithAType() {
        val list = show(VideoDetailRecAdapter(mutableListOf(
            RecommendListBean(name = "甲", label = " ", type_name = "剧集", dynamic = "更新至第12集"),
            RecommendListBean(name = "乙", label = "独播", type_name = "", dynamic = "更新至第12集"))))
        assertEquals(View.GONE, list.row(0, R.id.labeTv).visibility)
        assertEquals("更新至第1...", list.row(0, R.id.desc1).text.toString())
        assertEquals(View.VISIBLE, list.row(1, R.id.labeTv).visibility)
        // An empty type_name hides typeTv and leaves the dynamic text of row 1 uncut.
        assertEquals(View.GONE, list.row(1, R.id.typeTv).visibility)
        assertEquals("更新至第12集", list.row(1, R.id.desc1).text.toString())
    }

    @Test
    fun tappingACommentVideoOpensItsPlayResources() {
        val list = show(CommentVideoAdapter(mutableListOf(VideoBean(101, "长夜", ""), VideoBean(102, "远山", ""))))
        assertEquals("远山", list.row(1, R.id.titleTv).text.toString())
        // The click on row 1's icon must open the play resource list for that row's video id, 102.
        list.getChildAt(1).findViewById<View>(R.id.icon)!!.performClick()
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(VideoPlayResourceListActivity::class.java.name, started.component!!.className)
        assertEquals(102, started.getIntExtra("vodId", 0))
    }

    class TextHolder(view: TextView) : BaseViewHolder<String>(view) {
        override fun bindData(data: String) {
            (itemView as TextView).text = data
        }
    }

    /**
     * Only onCreateViewHolder is overridden, so item count and binding come from BaseAdapter and
     * the list given to setData.
     */
    class TextAdapter : BaseAdapter<TextHolder, String>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = TextHolder(TextView(parent.context))
    }

    @Test
    fun baseAdapterBindsItsListAndRedrawsOnlyTheUpdatedPosition() {
        val adapter = TextAdapter()
        adapter.setData(mutableListOf("一", "二"))
        val list = show(adapter)
        // This replaces the list but redraws only position 1: row 1 must show 四 while row 0 keeps
        // 一, although the new list holds 三 there.
        adapter.updateData(mutableListOf("三", "四"), 1)
        waitFor { (list.getChildAt(1) as TextView).text == "四" }
        assertEquals("一", (list.getChildAt(0) as TextView).text.toString())
    }
}
