/*
 * Shows the signed-in user's own feedback comments as a paged list, loading one page per request
 * and appending each page to the list. initView attaches a footer load view to the adapter,
 * onReady hides the list behind a loading view and asks for page 1, and later pages are requested
 * through onRefresh. Each response goes to onFeedbackLoaded, which appends the comments, advances
 * the page counter and chooses between the list, empty and no-network views. The loading flag and
 * page counter are the shared state that keeps requests in order.
 */
package com.zalnevan.feedback.activity

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import app.download.BaseObserver
import app.http.error.BaseHttpException
import app.http.error.ExceptionType
import app.rx.DensityUtils
import app.rx.NetworkUtils
import app.rx.ToastUtils
import app.feedback.FeedbackConfig
import feedback.api.FeedbackApi
import app.feedback.binding.FeedbackReplyBinding
import app.feedback.listener.MineBackClickListener
import app.feedback.listener.MineFinishClickListener
import feedback.model.Comment
import feedback.model.CommentList
import feedback.ui.FeedbackListAdapter
import feedback.util.RefreshListener
import feedback.util.SpacingItemDecoration
import com.zalnevan.feedback.widget.FeedbackLoadView
import com.dordenia.common.app.KiiBaseActivity
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * The footer load view receives this activity as its loadMoreAction, so onRefresh is the entry
 * point for fetching the next page.
 */
class FeedbackMineActivity : KiiBaseActivity<FeedbackReplyBinding>(), RefreshListener {

    private var adapter: FeedbackListAdapter? = null
    /**
     * True while a page request is in flight, so a second call to requestFeedbackPage returns at
     * once instead of asking for the same page twice.
     */
    private var loading = false
    private val feedbackList = ArrayList<Comment?>()
    /**
     * The next page to request, starting at 1. It advances only after a non-empty page arrives, so
     * a failed or empty response leaves it unchanged and the same page is asked for again.
     */
    private var page = 1
    private var loadView: FeedbackLoadView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is set before super.onCreate so it applies before any views are inflated.
        setTheme(FeedbackConfig.theme)
        super.onCreate(savedInstanceState)
    }

    override fun createBinding(inflater: LayoutInflater): FeedbackReplyBinding {
        return FeedbackReplyBinding.inflate(inflater)
    }

    override fun getStatusBarView(): View = binding.feedbackMineStatusHolder

    override fun initView() {
        binding.feedbackMineTitleBack.setOnClickListener(MineFinishClickListener(this))

        adapter = FeedbackListAdapter(this)
        // 配置底部的加载数据样式
        loadView = FeedbackLoadView(this)
        loadView?.loadMoreAction = this
        adapter?.let { adapter ->
            adapter.footer = loadView
            // Reports the footer as an inserted item at the last adapter position.
            adapter.notifyItemRangeInserted(adapter.itemCount - 1, 1)
        }

        // 配置RecyclerView
        binding.listView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        binding.listView.itemAnimator = DefaultItemAnimator()
        binding.listView.addItemDecoration(SpacingItemDecoration(DensityUtils.dpToPx(8.0f).toInt(), DensityUtils.dpToPx(8.0f).toInt()))
        binding.listView.adapter = adapter

        binding.listView.setOnClickListener(MineBackClickListener(this))
    }

    /**
     * The first load shows only the loading view. onFeedbackLoaded replaces it with the list,
     * empty or no-network view.
     */
    override fun onReady() {
        binding.feedbackMineViewLoading.root.visibility = View.VISIBLE
        binding.listView.visibility = View.GONE
        binding.feedbackMineNoNetwork.root.visibility = View.GONE
        binding.feedbackMineDataEmpty.root.visibility = View.GONE
        requestFeedbackPage()
    }

    private fun requestFeedbackPage() {
        if (loading) {
            return
        }
        // 加载本页留言数据，page参数首次加载为1，后面分次加载递增
        val pageObserver = object : BaseObserver<CommentList>() {
            override fun onNext(t: CommentList) {
                loading = false
                onFeedbackLoaded(this@FeedbackMineActivity, t)
            }

            override fun onHttpError(e: BaseHttpException, type: ExceptionType) {
                loading = false
                onFeedbackLoaded(this@FeedbackMineActivity, null)
            }
        }
        // Set before subscribing and cleared in both onNext and onHttpError.
        loading = true
        loadView?.binding?.titleView?.setText("正在加载...")
        val params = LinkedHashMap<String, String>()
        params["page"] = page.toString()
        FeedbackApi.getInstance().listMyComments(params)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(pageObserver)
    }

    companion object {
        /**
         * Lives in the companion, so it takes the activity explicitly and reaches its private
         * state through it. A null model means the request failed. Example: page 1 returns 10
         * comments, so the list holds 10 and page becomes 2; page 2 returns 5, so the list holds
         * 15 and page becomes 3; page 3 returns none, so the end text shows and page stays 3.
         */
        fun onFeedbackLoaded(activity: FeedbackMineActivity, model: CommentList?) {
            if (model != null && !model.comments.isNullOrEmpty()) {
                // 第N页加载时，如果有效则将数据填充到RecyclerView的Adapter中
                // 逐次填充数据的同时一定要 notifyDataSetChanged 更新界面
                activity.showContent()
                // 重置列表
                if (activity.page == 1) {
                    // Only page 1 clears the list, so a first load replaces stale entries and
                    // later pages append.
                    activity.feedbackList.clear()
                }
                activity.feedbackList.addAll(model.comments!!)
                activity.adapter?.let { adapter ->
                    adapter.comments = activity.feedbackList
                    adapter.notifyDataSetChanged()
                }
                // page变量自增
                activity.page++
                // 加载重置
                activity.loadView?.setLoadMoreText()
            } else {
                if (model == null) {
                    // 请求失败，可能原因是网络故障，还原加载样式
                    ToastUtils.showToast("网络请求失败，请重试")
                    activity.loadView?.setLoadMoreText()
                } else {
                    // 请求成功，无更多数据
                    ToastUtils.showToast("暂无更多数据")
                    activity.loadView?.binding?.titleView?.setText("已经到底啦")
                }
            }

            // 数据为空时补充默认显示的状态
            if (activity.feedbackList.isEmpty()) {
                // 数据为空时的视图显示
                activity.binding.feedbackMineViewLoading.root.visibility = View.GONE
                activity.binding.listView.visibility = View.GONE
                if (NetworkUtils.isNetworkAvailable(activity)) {
                    activity.binding.feedbackMineDataEmpty.root.visibility = View.VISIBLE
                    activity.binding.feedbackMineNoNetwork.root.visibility = View.GONE
                } else {
                    activity.binding.feedbackMineDataEmpty.root.visibility = View.GONE
                    activity.binding.feedbackMineNoNetwork.root.visibility = View.VISIBLE
                }
            } else {
                activity.showContent()
            }
        }
    }

    private fun showContent() {
        binding.feedbackMineViewLoading.root.visibility = View.GONE
        binding.listView.visibility = View.VISIBLE
        binding.feedbackMineDataEmpty.root.visibility = View.GONE
        binding.feedbackMineNoNetwork.root.visibility = View.GONE
    }

    override fun onRefresh() {
        // 加载下一页数据
        requestFeedbackPage()
    }
}
