/*
 * Shows the user's feedback list with a composer header and a load-more footer, paging comments
 * from the network. loadFeedbackPage sends the current page number and uses loading to keep
 * requests from overlapping. handlePageResult runs on the main thread, appends results, advances
 * page and updates the footer text. The header reports picture selection through onCancel, the
 * footer asks for more through onRefresh, and onConfirm restarts from page 1. Picked images come
 * back through onActivityResult into the header's selected list.
 */
package com.zalnevan.feedback.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import app.download.BaseObserver
import app.http.error.BaseHttpException
import app.http.error.ExceptionType
import app.permission2.Permissions
import app.rx.DensityUtils
import app.rx.ToastUtils
import app.feedback.FeedbackConfig
import feedback.ui.FeedbackListAdapter
import feedback.api.FeedbackApi
import app.feedback.binding.FeedbackMineBinding
import app.feedback.listener.FeedbackPermissionCallback
import app.feedback.listener.MainActionClickListener
import app.feedback.listener.MainMineClickListener
import feedback.model.Comment
import feedback.model.CommentList
import feedback.model.ImageUpload
import feedback.util.ActionListener
import feedback.util.RefreshListener
import feedback.util.SpacingItemDecoration
import app.feedback.support.PictureSelectTask
import com.zalnevan.feedback.widget.FeedbackEditView
import com.zalnevan.feedback.widget.FeedbackLoadView
import com.dordenia.common.app.KiiBaseActivity
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.LinkedHashMap

internal class FeedbackMainActivity : KiiBaseActivity<FeedbackMineBinding>(), ActionListener, RefreshListener {

    /**
     * The same list instance is handed to the adapter after every successful page, so it is
     * cleared and appended rather than replaced.
     */
    private val items = mutableListOf<Comment?>()
    private var adapter: FeedbackListAdapter? = null

    private var editView: FeedbackEditView? = null
    private var loadView: FeedbackLoadView? = null

    /**
     * The next page to request. It starts at 1 and is advanced only after a page that returns
     * comments.
     */
    private var page = 1
    /**
     * True while a request is in flight. loadFeedbackPage ignores calls until an observer callback
     * clears it.
     */
    private var loading = false

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is applied before super.onCreate so that views inflated afterwards use it.
        setTheme(FeedbackConfig.theme)
        super.onCreate(savedInstanceState)
    }

    override fun createBinding(inflater: LayoutInflater): FeedbackMineBinding {
        return FeedbackMineBinding.inflate(inflater)
    }

    override fun initView() {
        binding.backView.setOnClickListener(MainActionClickListener(this))
        binding.mineView.setOnClickListener(MainMineClickListener(this))

        adapter = FeedbackListAdapter(this)
        editView = FeedbackEditView(this)
        editView?.selectPictureAction = this
        loadView = FeedbackLoadView(this)
        loadView?.loadMoreAction = this

        // The composer sits above the comments and the load view below them, inside the same
        // RecyclerView.
        adapter?.header = editView
        adapter?.footer = loadView

        binding.recyclerView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        binding.recyclerView.itemAnimator = DefaultItemAnimator()
        val spacing = SpacingItemDecoration(DensityUtils.dpToPx(8F).toInt(), DensityUtils.dpToPx(8F).toInt())
        binding.recyclerView.addItemDecoration(spacing)
        binding.recyclerView.adapter = adapter
    }

    override fun onReady() {
        // 从网络端拉取评论数据
        loadFeedbackPage(true)

        // 申请必要权限
        val accessPermissions = Permissions.STORAGE_PERMISSIONS
        val isAccessPermissionGranted = Permissions.hasPermissions(this, accessPermissions)
        if (!isAccessPermissionGranted) {
            // Storage access is requested once the screen is ready, and FeedbackPermissionCallback
            // receives the result. The first page load is already under way by then.
            Permissions.requestPermissions(this, accessPermissions, FeedbackPermissionCallback(this))
        }
    }

    override fun getStatusBarView(): View {
        return binding.statusHolder
    }

    override fun onConfirm() {
        // Resetting page to 1 makes the next successful result clear the list before adding, which
        // reloads from the start.
        page = 1
        loadFeedbackPage(false)
    }

    /**
     * 用户点击选择图片的点击事件回调
     */
    override fun onCancel() {
        val intent = Intent(Intent.ACTION_PICK)
        intent.setType("image/*")
        startActivityForResult(intent, 12009)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        val editViewTmp = editView ?: return
        // Each picked image becomes an ImageUpload added to the header's list. PictureSelectTask
        // is then posted to run later on the UI thread through the view.
        if (requestCode == 12009 && resultCode == Activity.RESULT_OK && data != null) {
            val uriValue = data.data
            val imageUpload = ImageUpload().apply { imagePictureUri = uriValue }
            editViewTmp.selectedImages.add(imageUpload)
            editViewTmp.post(PictureSelectTask(editViewTmp, imageUpload))
        }
    }

    /**
     * loadView的加载更多回调
     */
    override fun onRefresh() {
        loadFeedbackPage(false)
    }

    /**
     * 页面每次请求的网络请求
     */
    private fun loadFeedbackPage(isFirstTime: Boolean) {
        if (loading) {
            return
        }
        val observer = object : BaseObserver<CommentList>() {
            override fun onNext(t: CommentList) {
                loading = false
                handlePageResult(this@FeedbackMainActivity, t, isFirstTime)
            }

            override fun onHttpError(e: BaseHttpException, exceptionType: ExceptionType) {
                loading = false
                handlePageResult(this@FeedbackMainActivity, null, isFirstTime)
            }
        }
        // Set only after the guard passes. Both observer callbacks clear it before handling the
        // result.
        loading = true
        loadView?.binding?.titleView?.text = "正在加载..."

        val service = FeedbackApi.getInstance()
        val param = LinkedHashMap<String, String>()
        param["page"] = page.toString()
        val call = service.listComments(param)
        // The request is subscribed on the IO scheduler and results are delivered on the main
        // thread. Writing observeOn before subscribeOn does not change that.
        call.observeOn(AndroidSchedulers.mainThread()) // 请求数据的转换在child-thread中完成
            .subscribeOn(Schedulers.io())
            .subscribe(observer)
    }

    companion object {

        private fun handlePageResult(activity: FeedbackMainActivity, response: CommentList?, isFirstTime: Boolean) {
            if (response != null) {
                // Example: page 1 returning 10 comments clears the list, adds them and sets page
                // to 2. A later empty page leaves page unchanged and shows the end-of-list text,
                // with a toast unless it is the initial load.
                if (!response.comments.isNullOrEmpty()) {
                    if (activity.page == 1) {
                        activity.items.clear()
                    }
                    activity.items.addAll(response.comments!!)
                    activity.adapter?.comments = activity.items
                    activity.adapter?.notifyDataSetChanged()
                    activity.page++
                    // 上滑加载更多
                    activity.loadView?.setLoadMoreText()
                } else {
                    if (!isFirstTime) {
                        ToastUtils.showToast("暂无更多数据")
                    }
                    activity.loadView?.binding?.titleView?.text = "已经到底啦"
                }
            } else {
                // A failed request leaves page as it is, so the next load retries the same page.
                ToastUtils.showToast("网络请求失败，请重试")
                // 上滑加载更多
                activity.loadView?.setLoadMoreText()
            }
        }

        @JvmStatic
        fun setEditHintsVisible(activity: FeedbackMainActivity, isShow: Boolean) {
            // Only hides the hint and tip views; passing true leaves them as they are.
            if (!isShow) {
                val editView = activity.editView
                editView?.binding?.hintView?.visibility = View.GONE
                editView?.binding?.tipView?.visibility = View.GONE
            }
        }
    }
}
