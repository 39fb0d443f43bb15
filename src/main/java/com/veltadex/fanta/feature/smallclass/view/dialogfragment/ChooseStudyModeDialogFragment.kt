/*
 * A dialog, anchored at the bottom of the screen, that lets the user choose between studying a
 * course or a column for one page. newInstance packs a page id and a JSON-serialized CourseItem
 * into the arguments, and initFromBundle parses them back into a DataWrapper. initViews binds two
 * selectable rows and a list adapter from that data. A tap on either row flips the shared
 * chooseCourse flag, refreshes the radios and the adapter, and posts a PageChoice event. View
 * references are dropped in clearRootView, while the data holder lives until onDestroyed.
 */
package com.veltadex.fanta.feature.smallclass.view.dialogfragment

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Html
import android.text.Spanned
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.veltadex.api.model2.CourseSummary
import com.veltadex.fanta.R
import com.veltadex.fanta.common.model.paging.DataWrapper
import com.veltadex.fanta.common.util.ResUtil
import com.veltadex.fanta.common.util.TimeUtil
import com.veltadex.fanta.common.view.dialogfragment.FDDialogFragment
import com.veltadex.fanta.feature.common.GKOnClickListener
import com.veltadex.fanta.feature.common.format.EventBus
import com.veltadex.fanta.feature.smallclass.model.CourseItem
import com.veltadex.fanta.feature.smallclass.model2.PageChoice
import com.veltadex.fanta.feature.smallclass.subfeature.subscribeclassbottombar.view.adapter.SubscribeColumnAdapter
import java.util.Locale

class ChooseStudyModeDialogFragment : FDDialogFragment() {

    /**
     * Read from the arguments in initFromBundle; the elvis fallback means it is never null after
     * that call, which refreshViews relies on when it force-unwraps it.
     */
    private var pageId: Int? = null
    /**
     * The chooseCourse flag inside this holder is the single record of the selection: clicks
     * mutate it in place, and both the radios and the adapter are rebuilt from it.
     */
    private var infoHolder: DataWrapper<CourseItem>? = null

    private var courseParent: RelativeLayout? = null
    private var courseRadio: ImageView? = null
    private var courseTitle: TextView? = null
    private var courseDescription: TextView? = null

    private var columnParent: RelativeLayout? = null
    private var columnRadio: ImageView? = null
    private var columnTitle: TextView? = null
    private var columnDescription: TextView? = null

    private var recyclerView: RecyclerView? = null
    private var adapter: SubscribeColumnAdapter? = null

    override fun getLayoutId(): Int {
        return R.layout.dialog_fragment_choose_study_mode
    }

    override fun initFromBundle(bundle: Bundle?) {
        super.initFromBundle(bundle)

        // Bundle.getInt returns 0 for a missing key, so -1 only appears when the fragment has no
        // arguments at all.
        pageId = arguments?.getInt(ARGS_PAGE_ID) ?: -1
        val chooseStudyModeInfoString = arguments?.getString(ARGS_CHOOSE_STUDY_MODE_INFO)
        // The anonymous TypeToken subclass supplies the concrete CourseItem type to Gson for
        // deserialization.
        val chooseStudyModeInfo: CourseItem? = Gson().fromJson(
                chooseStudyModeInfoString,
                object : TypeToken<CourseItem>() {}.type
        )
        infoHolder = DataWrapper<CourseItem>().apply {
            data = chooseStudyModeInfo
        }
    }

    override fun initViews(bundle: Bundle?) {
        super.initViews(bundle)

        courseParent = findView(R.id.relative_layout_course_parent)
        courseRadio = findView(R.id.image_view_radio_course)
        courseTitle = findView(R.id.text_view_course_title)
        courseDescription = findView(R.id.text_view_course_description)

        columnParent = findView(R.id.relative_layout_column_parent)
        columnRadio = findView(R.id.image_view_radio_column)
        columnTitle = findView(R.id.text_view_column_title)
        columnDescription = findView(R.id.text_view_column_description)

        courseParent?.setOnClickListener(gkOnClickListener)
        columnParent?.setOnClickListener(gkOnClickListener)

        // A missing item or flag falls back to false, so the column row starts selected.
        val chooseCourse = infoHolder?.data?.chooseCourse ?: false
        if (chooseCourse) {
            courseRadio?.isSelected = true
            columnRadio?.isSelected = false
        } else {
            courseRadio?.isSelected = false
            columnRadio?.isSelected = true
        }

        // The association summary supplies the names, description and subtitle for both rows.
        val courseSummary = infoHolder?.data?.course?.association

        courseTitle?.text = buildCourseTitle(courseSummary)
        courseDescription?.text = courseSummary?.description

        columnTitle?.text = buildColumnTitle(courseSummary)
        columnDescription?.text = buildCourseDescription(courseSummary)

        recyclerView = findView(R.id.recycler_view_choose_study_mode)
        recyclerView?.setHasFixedSize(false)
        recyclerView?.layoutManager = LinearLayoutManager(context)

        // The adapter gets the same column detail, course and selection flag as the radios, so the
        // list matches the chosen mode; refreshViews repeats this call after every change.
        adapter = SubscribeColumnAdapter(true, hashId, argsHolder)
        recyclerView?.adapter = adapter
        adapter?.setData(
                infoHolder?.data?.columnDetail,
                infoHolder?.data?.course,
                infoHolder?.data?.chooseCourse ?: false
        )

    }

    /**
     * The window attributes are adjusted after super.onStart, once the dialog window exists. They
     * stretch the dialog to full width with content height and pin it to the bottom.
     */
    override fun onStart() {
        super.onStart()
        dialog?.window?.apply {
            val layoutParams = this.attributes
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            this.attributes = layoutParams
            this.setGravity(Gravity.BOTTOM)
        }
    }

    /**
     * Only view references are released here; the CourseItem data stays in infoHolder until
     * onDestroyed.
     */
    override fun clearRootView() {
        super.clearRootView()

        courseParent = null
        courseRadio = null
        courseTitle = null
        courseDescription = null

        columnParent = null
        columnRadio = null
        columnTitle = null
        columnDescription = null

        recyclerView = null
        adapter = null
    }

    override fun onDestroyed() {
        super.onDestroyed()

        infoHolder?.clear()
        infoHolder = null
    }

    /**
     * The listener dispatches on view id. Only the two parent rows are registered in initViews, so
     * any other id falls through the when without effect.
     */
    private val gkOnClickListener = object : GKOnClickListener() {
        override fun onClicked(viewId: Int, view: View) {

            when (viewId) {
                R.id.relative_layout_column_parent -> {
                    infoHolder?.data?.chooseCourse = false
                    refreshViews()
                }

                R.id.relative_layout_course_parent -> {
                    infoHolder?.data?.chooseCourse = true
                    refreshViews()
                }
            }
        }
    }

    /**
     * Repeats the selection logic of initViews, then reloads the adapter and broadcasts the new
     * mode. For example, tapping the course row sets chooseCourse to true, selects courseRadio,
     * and posts PageChoice(pageId, true).
     */
    private fun refreshViews() {
        val chooseCourse = infoHolder?.data?.chooseCourse ?: false
        if (chooseCourse) {
            courseRadio?.isSelected = true
            columnRadio?.isSelected = false
        } else {
            courseRadio?.isSelected = false
            columnRadio?.isSelected = true
        }
        adapter?.setData(
                infoHolder?.data?.columnDetail,
                infoHolder?.data?.course,
                infoHolder?.data?.chooseCourse ?: false
        )
        // Notify listeners of the study mode chosen for this page
        EventBus.post(PageChoice(pageId!!, chooseCourse))
    }

    /**
     * The title template receives the course name first and then the course's periodZh.
     * Html.fromHtml lets the string resource carry markup. A null argument is rendered by
     * String.format as the text "null".
     */
    private fun buildCourseTitle(courseSummary: CourseSummary?): Spanned {
        val courseTitle = courseSummary?.courseName
        val periodZh = infoHolder?.data?.course?.periodZh
        return Html.fromHtml(
                String.format(
                        Locale.getDefault(),
                        ResUtil.getString(R.string.class_study_mode_title),
                        courseTitle,
                        periodZh
                )
        )
    }

    /**
     * Takes its name from the summary's columnName, but its period from columnDetail rather than
     * from course, unlike buildCourseTitle.
     */
    private fun buildColumnTitle(courseSummary: CourseSummary?): Spanned {
        val columnTitle = courseSummary?.columnName
        val periodZh = infoHolder?.data?.columnDetail?.periodZh
        return Html.fromHtml(
                String.format(
                        Locale.getDefault(),
                        ResUtil.getString(R.string.column_study_mode_title),
                        columnTitle,
                        periodZh
                )
        )
    }

    /**
     * Pre-sell columns use a two-argument template with the formatted start date ahead of the
     * subtitle; otherwise a one-argument template holds only the subtitle.
     */
    private fun buildCourseDescription(courseSummary: CourseSummary?): Spanned {
        val isPreSell = infoHolder?.data?.columnDetail?.isPresell ?: false
        val subTitle = courseSummary?.subtitle
        return if (isPreSell) {
            val dateStart = infoHolder?.data?.columnDetail?.dateStart
            val date = formatDate(dateStart)
            Html.fromHtml(
                    String.format(
                            Locale.getDefault(),
                            ResUtil.getString(R.string.class_study_mode_description_pre_sell),
                            date,
                            subTitle
                    )
            )
        } else {
            Html.fromHtml(
                    String.format(
                            Locale.getDefault(),
                            ResUtil.getString(R.string.class_study_mode_description),
                            subTitle
                    )
            )
        }
    }

    /**
     * Tries two timestamp patterns, one with fractional seconds and one without, both with a zone
     * offset, and renders the result as month and day. A null or empty input returns the dashed
     * placeholder without calling TimeUtil.
     */
    private fun formatDate(dateStart: String?): String {
        return if (dateStart != null && dateStart.isNotEmpty()) {
            TimeUtil.formatDate(
                    dateStart,
                    arrayOf(
                            "yyyy-MM-dd'T'HH:mm:ss.SSSSSSZ",
                            "yyyy-MM-dd'T'HH:mm:ssZ"
                    ),
                    "MM月dd日"
            )
        } else {
            "--月--日"
        }
    }

    companion object {
        private const val ARGS_PAGE_ID = "page_id"
        private const val ARGS_CHOOSE_STUDY_MODE_INFO = "choose_study_mode_info"

        /**
         * Stores the page id and the JSON form of the item in the arguments, so initFromBundle can
         * rebuild the state whenever the fragment is recreated from them.
         */
        @JvmStatic
        fun newInstance(
                pageId: Int,
                chooseStudyModeInfo: CourseItem
        ): ChooseStudyModeDialogFragment {
            val bundle = Bundle()
            bundle.putInt(ARGS_PAGE_ID, pageId)
            val chooseStudyModeInfoString = Gson().toJson(chooseStudyModeInfo)
            bundle.putString(ARGS_CHOOSE_STUDY_MODE_INFO, chooseStudyModeInfoString)
            val fragment = ChooseStudyModeDialogFragment()
            fragment.arguments = bundle
            return fragment
        }
    }
}
