/*
 * A vertical form view for editing a PersonalProfile: it takes a name from a text input, a gender
 * from a radio group and a date from a DatePickerFragment dialog. The profile being edited lives
 * in personalInfo. showInfo either swaps in a copy of a complete profile or keeps the current one,
 * then fills every widget from it. The gender and date listeners are handed this view itself.
 * Saving reads the typed name, refuses an incomplete profile with a toast, hides the keyboard and
 * passes personalInfo to the listener.
 */
package com.zalnevan.calendar.home.fortune.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.LinearLayout
import androidx.fragment.app.FragmentActivity
import com.zalnevan.calendar.R
import app.common.AppContext
import app.click.DebouncedClickListener
import app.resource.ResourceUtils
import app.rx.ToastUtils
import app.ui.binding.NoteInputBinding
import app.home.fortune.personal.EditPersonalDateListener
import app.home.fortune.personal.PersonalGenderListener
import calendar.picker.DatePickerFragment
import profile.PersonalProfile

class EditPersonalView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : LinearLayout(context, attrs, defStyleAttr) {
    val binding: NoteInputBinding

    var listener: EditPersonalListener? = null
    var picker: DatePickerFragment? = null
    @JvmField
    var personalInfo = PersonalProfile()

    interface EditPersonalListener {
        fun onSaved(profile: PersonalProfile?)
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.fortune_view_edit_note_info, this)
        binding = NoteInputBinding.bind(this)

        orientation = VERTICAL

        // 用于记录选择的性别信息
        binding.group.setOnCheckedChangeListener(PersonalGenderListener(this))

        // 编辑日期信息
        binding.dateText.setOnClickListener(object : DebouncedClickListener() {
            override fun onDebouncedClick(v: View) {
                // Any earlier picker is dismissed and dropped first, so repeated taps leave at
                // most one dialog held by this view.
                val dialog = this@EditPersonalView.picker
                if (dialog != null) {
                    dialog.dismissSafely()
                    this@EditPersonalView.picker = null
                }

                val newDialog = DatePickerFragment()
                newDialog.listener = EditPersonalDateListener(this@EditPersonalView)
                // The dialog opens on the profile's current calendar value.
                newDialog.setDate(personalInfo.calendar)
                this@EditPersonalView.picker = newDialog

                // Only a FragmentActivity supplies a supportFragmentManager, so with any other
                // context the picker is created and stored but never shown.
                if (this@EditPersonalView.context is FragmentActivity) {
                    val current = this@EditPersonalView.picker
                    if (current != null) {
                        val fragmentActivity = this@EditPersonalView.context as FragmentActivity
                        current.showSafely(fragmentActivity.supportFragmentManager, "edit_personal_picker")
                    }
                }
            }
        })

        // 保存信息
        binding.saveButton.setOnClickListener(object :DebouncedClickListener(){
            override fun onDebouncedClick(view: View) {
                // The name is read only when saving, not on each keystroke, and null text gives a
                // null name.
                personalInfo.personalName = binding.input.text?.toString()
                if (!personalInfo.isComplete()) {
                    ToastUtils.showToast("请填写完整的信息")
                    return
                }

                // 隐藏输入法
                try {
                    // A failure here is swallowed, with its trace printed only in debug builds, so
                    // it cannot stop the save callback below.
                    val manager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    manager.hideSoftInputFromWindow(binding.input.windowToken, 0)
                } catch (e: Throwable) {
                    if (AppContext.debug) e.printStackTrace()
                }

                // The listener gets the same personalInfo instance this view keeps editing.
                listener?.onSaved(personalInfo)
            }
        })

        // This fills the widgets from the default profile the field starts with.
        showInfo(personalInfo)
    }

    fun showInfo(data: PersonalProfile?) {
        // Null or incomplete input is ignored and the current profile stays; complete input is
        // stored through data.copy() rather than as the caller's instance.
        val result = if (data != null && data.isComplete()) data.copy() else personalInfo
        personalInfo = result

        binding.input.setText(personalInfo.personalName ?: "")
        // Gender value 2 selects female, and any other value, including an unset one, falls back
        // to male.
        if (personalInfo.personalGender == 2) {
            binding.group.check(R.id.gender_female)
        } else {
            binding.group.check(R.id.gender_male)
        }

        binding.dateText.text = personalInfo.formatChineseDate()
        // The footer shows the reset text for a complete profile and the hint text otherwise.
        binding.footerText.text = if (personalInfo.isComplete()) {
            ResourceUtils.getString(R.string.personal_profile_reset_text)
        } else {
            ResourceUtils.getString(R.string.personal_profile_hint_text)
        }
    }

    fun setEditPersonalListener(listener: EditPersonalListener?) {
        this.listener = listener
    }

    companion object {
        const val DEFAULT_VALUE = 0
    }
}
