package com.jalretec.translate.ui.fragment

import android.view.View
import androidx.viewpager2.widget.ViewPager2
import com.jalretec.translate.R
import com.jalretec.translate.app.AppFragment
import com.jalretec.translate.ui.activity.StartActivity
import unnamed.GuideAdapter

/**
 * 首次启动的引导页：左右翻看，最后一页的按钮交给 StartActivity.clickNext 继续启动
 */
class FlashFragment : AppFragment<StartActivity>() {

    private val guideImages = listOf(R.drawable.guide_1, R.drawable.guide_2, R.drawable.guide_3)

    override fun getLayoutId(): Int = R.layout.flash_fragment

    override fun initView() {
        val nextView = requireView().findViewById<View>(R.id.btn_guide_next)
        val pager = requireView().findViewById<ViewPager2>(R.id.vp_guide_pager)
        pager.adapter = GuideAdapter(requireContext()).apply { guideImages.forEach { addItem(it) } }
        pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                nextView.visibility = if (position == guideImages.size - 1) View.VISIBLE else View.INVISIBLE
            }
        })
        nextView.setOnClickListener { getAttachActivity()?.clickNext() }
    }

    override fun initData() {}
}
