/*
 * Shows the signed-in user's profile and the photo groups loaded for it. initData first fills the
 * name, ID card, city and extension rows from UserManager's current user. It then creates a
 * DriverPhotoPresenter with "driver" and this activity, which implements DriverPhotoView. The
 * loaded DriversPhoto comes back through showDriverPhoto, which appends one CertificateLayout per
 * photo group. Tapping a photo in a group opens PreviewViewActivity and loads that photo's url
 * into it.
 */
package com.dorrenor.module.personmodule

import android.content.Intent
import android.os.Bundle

import com.fenrano.api.DriverPhotoView
import com.fenrano.api.UserManager
import com.torsavio.module.basecommon.base.BaseKoinActivity
import com.torsavio.module.basecommon.response.driver.DriversPhoto
import com.dorrenor.module.personmodule.presenter.DriverPhotoPresenter
import com.dorrenor.module.personmodule.view.CertificateLayout
import com.dorrenor.widget.glide.ImageLoader
import com.dorrenor.widget.image.preview.activity.PreviewViewActivity
import com.dorrenor.widget.viewgroup.tab.SettingTabLayout
import kotlinx.android.synthetic.main.activity_personal_info.*

class PersonalInfoActivity : BaseKoinActivity(), DriverPhotoView {

    // Stays null until initData creates it.
    private var presenter: DriverPhotoPresenter? = null

    override fun getLayoutId(): Int = R.layout.activity_personal_info

    override fun getBarTitle(): String = getString(R.string.str_personal_information)
    override fun getNavigationIcon(): Int? = R.drawable.ic_white_back
    override fun getNavigationListener(): (() -> Unit)? = {
        onBackPressed()
    }

    override fun dealIntent(intent: Intent) {
    }

    override fun initData(savedInstanceState: Bundle?) {
        showUserInfo()
        presenter = DriverPhotoPresenter(getApi())
        presenter?.loadDriverPhoto(this, this, "driver")
    }

    override fun initView() {
    }

    override fun registerListener() {
    }

    override fun showDriverPhoto(driversPhoto: DriversPhoto) {
        // A null or empty photo list adds nothing. Each call appends to ll_content without
        // clearing it first.
        if (!driversPhoto.photos.isNullOrEmpty()) {
            for (photoList in driversPhoto.photos!!) {
                ll_content.addView(CertificateLayout(this, photoList).setOnItemClickListener { adapter, _, position ->
                    val url = adapter.getItem(position)?.url ?: ""
                    PreviewViewActivity.show(this) {
                        ImageLoader.loadImage(it, url)
                    }
                })
            }
        }
    }

    private fun showUserInfo() {
        val curUser = UserManager.getInstance().currentUser
        curUser.name?.let { ll_name?.setSubTitle(it) }
        curUser.idcard?.let { ll_ID_card_number?.setSubTitle(it) }
        curUser.cityName?.let {
            ll_city?.setSubTitle(it)
            // The city row shows its divider only when extension rows follow below it. This runs
            // only when cityName is non-null.
            ll_city.setDividerVisibility(curUser.userExtension.size > 0)
        }

        // Clearing first keeps a second call from doubling the extension rows.
        extension_data.removeAllViews()
        curUser.userExtension.forEachIndexed { index, userInfoEntity ->
            val tab = SettingTabLayout(this).apply {
                setIconVisibility(false)
                setTitle(userInfoEntity.title)
                setSubTitle(userInfoEntity.value)
                // Only the last row hides its divider. For example, with 3 entries, indexes 0 and
                // 1 show one and index 2 does not.
                setDividerVisibility(index != curUser.userExtension.size - 1)
            }
            extension_data.addView(tab)
        }
    }
}
