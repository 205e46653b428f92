/*
 * Provides the feedback entry form: a text box, up to four picture slots and a submit button.
 * onSubmitClick validates the state, posts the text and the comma-joined upload ids through
 * FeedbackApi, and onSubmitResult clears the form on success. selectedImages holds the chosen
 * pictures, and refreshImages maps them onto the four slot views in selectPictureViews, showing an
 * add-picture slot right after the last image. The submitting flag and each image's upload state
 * gate whether a submit can start.
 */
package com.zalnevan.feedback.widget

import android.content.Context
import android.text.InputFilter
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.LayoutInflater
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.LinearLayout
import app.common.AppContext
import app.rx.ToastUtils
import feedback.api.FeedbackApi
import app.feedback.binding.FeedbackMainBinding
import feedback.model.CommentResponse
import feedback.model.ImageUpload
import app.feedback.support.CopyClickListener
import app.feedback.support.EditClickListener
import app.feedback.support.FeedbackViewCallback
import app.feedback.support.ScrollConflictTouchListener
import app.feedback.support.ViewRefreshTask
import feedback.util.ActionListener
import com.zalnevan.feedback.R
import app.image.ImageLoader
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class FeedbackEditView @JvmOverloads constructor(context: Context, attr: AttributeSet? = null, defStyle: Int = 0) : LinearLayout(context, attr, defStyle) {

    companion object {
        /**
         * Checks run in order and stop at the first failure: a submit already in flight, any image
         * still uploading, then trimmed text shorter than 5 or longer than maxLength. The text
         * box's length filter caps raw input at maxLength as well.
         */
        fun onSubmitClick(editView: FeedbackEditView, view: View) {
            if (editView.submitting) {
                ToastUtils.showToast("正在提交，请稍候！")
                return
            }
            // 如果没有获取到准确的ImageId，稍后再试
            if (editView.selectedImages.any { it.isUploading }) {
                ToastUtils.showToast("正在上传图片，请稍候！")
                return
            }
            val content = editView.binding.inputText.text?.toString()?.trim()
            if (content == null || content.length < 5) {
                ToastUtils.showToast("请输入至少5个字的留言！")
                return
            }
            if (content.length > editView.maxLength) {
                ToastUtils.showToast("请最多输入" + editView.maxLength + "个字的留言！")
                return
            }
            val images = editView.getUploadImageIds()
            val submitListener = FeedbackViewCallback(editView)
            // 提交到服务端
            editView.submitting = true
            val params = LinkedHashMap<String, String>()
            params["content"] = content
            params["images"] = images
            FeedbackApi.getInstance().createComment(params)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(submitListener)
            // 隐藏键盘
            try {
                val context = editView.context
                val input = editView.binding.inputText
                if (context != null && input != null) {
                    val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.hideSoftInputFromWindow(input.windowToken, 0)
                }
            } catch (throwable: Throwable) {
                if (AppContext.debug) {
                    throwable.printStackTrace()
                }
            }
        }

        /**
         * A null result only shows a toast and keeps the text and images so the user can retry. On
         * success the images and text are cleared and selectPictureAction is told through
         * onConfirm.
         */
        fun onSubmitResult(view: FeedbackEditView, result: CommentResponse?) {
            if (result == null) {
                ToastUtils.showToast("提交失败，请稍候重试！")
            } else {
                view.selectedImages.clear()
                view.refreshImages()
                view.binding.inputText.setText("")
                ToastUtils.showToast("提交成功")
                view.selectPictureAction?.onConfirm()
            }
        }
    }

    /**
     * Exposed as a plain field for Java callers.
     */
    @JvmField
    var selectPictureAction: ActionListener? = null

    internal var submitting: Boolean = false

    /**
     * Shared by the input length filter and the submit check.
     */
    internal val maxLength: Int = 500
    val binding: FeedbackMainBinding

    private val selectPictureViews = ArrayList<View>()
    val selectedImages = ArrayList<ImageUpload>()
    private val pictureClickListener: View.OnClickListener

    init {
        orientation = VERTICAL
        val layoutParam = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        layoutParams = layoutParam
        // Inflates the layout directly into this LinearLayout, which is its parent.
        binding = FeedbackMainBinding.inflate(LayoutInflater.from(context), this)

        binding.inputText.setOnTouchListener(ScrollConflictTouchListener.INSTANCE)
        // 最大允许编辑字数
        binding.inputText.filters = arrayOf(InputFilter.LengthFilter(maxLength))
        // 发布按钮点击
        binding.commitView.setOnClickListener { onSubmitClick(this, it) }
        // 图片区域显示
        binding.imagesTitleView.setVisibility(View.VISIBLE)
        binding.imagesLayout.setVisibility(View.VISIBLE)
        // 联系方式
        binding.contactLayout.run {
            // The contact section is hidden, but its copy button still gets a click listener.
            setVisibility(View.GONE)
            // 复制联系方式点击
            binding.contactCopyView.setOnClickListener(CopyClickListener(context))
        }
        // 选中的图片列表
        selectPictureViews.apply {
            // The order of the four slot views matches the indexes of selectedImages used by
            // refreshImages.
            clear()
            add(binding.itemOne.root)
            add(binding.itemTwo.root)
            add(binding.itemThree.root)
            add(binding.itemFour.root)
        }
        // 第一张选择图片点击
        pictureClickListener = EditClickListener(this)
        // 调整显示
        post(ViewRefreshTask(this))
    }

    /**
     * Joins the non-empty upload ids with commas and skips images without one. For example, ids
     * 11, none and 13 give "11,13", and an empty selection gives an empty string.
     */
    private fun getUploadImageIds(): String {
        val builder = StringBuilder()
        selectedImages.forEach { pic ->
            if (!pic.getImageUploadId().isNullOrEmpty()) {
                if (builder.isNotEmpty()) {
                    builder.append(",")
                }
                builder.append(pic.getImageUploadId())
            }
        }
        return builder.toString()
    }

    /**
     * Slot pos shows selectedImages[pos] when it exists. The single slot at index
     * selectedImages.size becomes the add-picture button, and the remaining slots are invisible.
     * With 2 images, slots 0 and 1 show pictures, slot 2 is the add button and slot 3 is hidden.
     * With 4 images no slot matches, so no add button appears.
     */
    fun refreshImages() {
        val lastVisiblePos = selectedImages.size
        val lastPos = selectPictureViews.size - 1
        for (pos in 0..lastPos) {
            val itemView = selectPictureViews.get(pos)
            val pic = selectedImages.getOrNull(pos)
            val needShow = (lastVisiblePos == pos)
            // Slot views that are not ViewGroups are left untouched.
            if (itemView is ViewGroup) {
                // 获取view
                val ivPic = itemView.findViewById<ImageView>(R.id.feedback_upload_image_image)
                val ivClose = itemView.findViewById<View>(R.id.feedback_upload_image_close)
                val ivProgress = itemView.findViewById<View>(R.id.feedback_upload_image_progress)
                // 初始化监听
                ivPic.setOnClickListener(null)
                ivClose.setOnClickListener(null)

                if (pic == null) {
                    //<editor-fold desc="pic=null">
                    // 无数据需要显示时
                    if (!needShow) {
                        itemView.setVisibility(INVISIBLE)
                    } else {
                        itemView.setVisibility(VISIBLE)
                        ivPic.setImageResource(R.mipmap.feedback_default_image)
                        ivClose.setVisibility(INVISIBLE)
                        ivProgress.setVisibility(INVISIBLE)
                        ivPic.setOnClickListener(pictureClickListener)
                    }
                    //</editor-fold>
                } else {
                    itemView.setVisibility(VISIBLE)
                    // 有数据需要显示时
                    if (pic.isUploadFinished) {
                        ivProgress.setVisibility(INVISIBLE)
                        // A finished image with a valid upload id shows its picture; without one
                        // (the upload failed) only the error image is shown.
                        if (pic.hasValidUploadId()) {
                            ImageLoader.loadImage(ivPic, pic.imagePictureUri,
                                    placeHolderResId = R.mipmap.feedback_picture_error)
                        } else {
                            ivPic.setImageResource(R.mipmap.feedback_picture_error)
                        }
                    } else {
                        // While an image is not finished, its local picture is shown, and the
                        // progress view is visible only while it is uploading.
                        ImageLoader.loadImage(ivPic, pic.imagePictureUri,
                                placeHolderResId = R.mipmap.feedback_picture_error)
                        if (pic.isUploading) {
                            ivProgress.setVisibility(VISIBLE)
                        } else {
                            ivProgress.setVisibility(INVISIBLE)
                        }
                    }
                    ivClose.setVisibility(VISIBLE)
                    // The listener captures the slot index as it is now. Removing an image calls
                    // refreshImages again, which rebinds every close button with the shifted
                    // positions.
                    ivClose.setOnClickListener(RemoveImageListener(pos))
                }
            }
        }
    }

    inner class RemoveImageListener(private val index: Int) : OnClickListener {
        override fun onClick(view: View?) {
            // Ignores an index that no longer fits the list, so a stale listener cannot remove the
            // wrong image or throw.
            if (index < 0 || index >= selectedImages.size) {
                return
            }
            selectedImages.removeAt(index)
            refreshImages()
        }
    }


}
