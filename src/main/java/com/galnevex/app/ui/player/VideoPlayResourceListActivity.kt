/*
 * Opened through startActivity with a video id and a second string as extras. initData reads them
 * back, sets up the list and asks VideoViewModel for the play resources. Each answer replaces the
 * adapter's list, and the request is sent without the login check.
 */
package com.galnevex.app.ui.player

import android.content.Context
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.galnevex.app.adapter.VideoPlayResourceListAdapter
import com.galnevex.app.databinding.ActivityVideoPlayResourceListBinding
import com.galnevex.app.viewmodel.VideoViewModel
import com.sylatro.library.base.activity.BaseVMActivity

/** Lists the play resources of one video. */
class VideoPlayResourceListActivity : BaseVMActivity<VideoViewModel, ActivityVideoPlayResourceListBinding>() {
    /**
     * Made empty at construction so initData can attach it before any data arrives.
     */
    private val adapter = VideoPlayResourceListAdapter(mutableListOf())

    companion object {
        private const val KEY_VOD_ID = "vodId"
        private const val KEY_SECOND = "second"

        fun startActivity(context: Context, vodId: Int, second: String) {
            context.startActivity(Intent(context, VideoPlayResourceListActivity::class.java)
                .putExtra(KEY_VOD_ID, vodId).putExtra(KEY_SECOND, second))
        }
    }

    override fun getRootLayout(): View {
        mBinding = ActivityVideoPlayResourceListBinding.inflate(layoutInflater)
        return mBinding.root
    }

    override fun initData() {
        mBinding.recyclerView.layoutManager = LinearLayoutManager(this)
        mBinding.recyclerView.adapter = adapter
        // A missing extra falls back to 0 for the id and empty text for second.
        mViewModel.requestPlayResourceList(intent.getIntExtra(KEY_VOD_ID, 0), intent.getStringExtra(KEY_SECOND) ?: "")
    }

    override fun createObserver() {
        mViewModel.playResourceListData.observe(this) { adapter.setList(it) }
    }
}
