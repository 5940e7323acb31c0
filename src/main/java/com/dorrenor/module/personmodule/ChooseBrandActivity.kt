/*
 * Lets a user pick a brand for their city before going on to mobile login. On start it shows a
 * protocol dialog, or runs straight on when there is none, then locates the user once, fills the
 * city label and requests that city's brands, whose results arrive through showBrands or
 * showBrandsError. Tapping a row moves the single checked flag to that brand, tracked in
 * selectedBrand, while any return from another screen clears it and a successful city pick reloads
 * the list. The entrance button saves the brand and navigates only when the protocol box is ticked
 * and a brand with a brandNo is chosen.
 */
package com.dorrenor.module.personmodule

import android.app.Activity
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.facade.annotation.Route
import com.blankj.utilcode.util.SpanUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.fenrano.api.AppUtil
import com.fenrano.api.CacheManager
import com.fenrano.api.ChooseBrandContract
import com.fenrano.api.DensityUtil
import com.fenrano.api.StatusBarUtil
import com.fenrano.api.clickWithDebounce
import com.torsavio.module.basecommon.base.BaseMvpKoinActivity
import com.torsavio.module.basecommon.response.common.BrandsOfCity
import com.torsavio.module.basecommon.response.common.OpenCity
import com.dorrenor.module.personmodule.adapter.ChooseBrandAdapter
import com.dorrenor.module.personmodule.presenter.ChooseBrandPresenter
import com.dorrenor.widget.toast.ToastUtil
import com.bralevex.arch.mvp.CreatePresenter
import com.bralevex.library.baselibrary.config.ParamConfig
import com.bralevex.library.baselibrary.utils.JumpUtil
import com.bralevex.library.login.ProtocolDialog
import com.bralevex.library.login.protocol.ProtocolUtil
import com.bralevex.library.location.amap.LocationManager
import com.bralevex.library.util.storage.SPUtil

import kotlinx.android.synthetic.main.activity_choose_brand.*

@CreatePresenter(presenter = [ChooseBrandPresenter::class])
@Route(path = "/person/choose_brand")
class ChooseBrandActivity : BaseMvpKoinActivity<ChooseBrandContract.View, ChooseBrandPresenter>(), ChooseBrandContract.View, BaseQuickAdapter.OnItemClickListener {

  // Brand whose checked flag is set, shared by onItemClick, onActivityResult and
  // confirmBrandSelection; null until a row is tapped and again after any activity result.
  private var selectedBrand: BrandsOfCity? = null

  // City whose code goes with every brand request; set from the located city or from the city
  // picker's result.
  private var selectedCity: OpenCity? = null

  private val brandAdapter = ChooseBrandAdapter()

  override fun getLayoutId(): Int = R.layout.activity_choose_brand

  override fun initData(savedInstanceState: Bundle?) {
    // Done before the dialog callback, so the model is bound by the time loadBrands first runs.
    presenter?.bindModel(getApi())
    val protocol = AppUtil.getProtocolName(this)
    // The location lookup sits inside the dialog's action, so it starts only once the dialog
    // passes control on, or at once when no protocol dialog is built.
    showProtocolDialog(protocol, R.color.colorPrimary) {
      showLoadingDialog()
      val manager = LocationManager.getInstance()
      manager.requestLocationOnce(this) {
        // The loading dialog is dismissed whether or not a location came back, and a city is
        // always built, so a brand request is always sent.
        onLocationChanged { _, location ->
          dismissLoading()
          val city = OpenCity()
          // Falls back to Hangzhou when no city could be located
          if (location != null && !location.city.isNullOrEmpty()) {
            city.cityName = location.city
            city.cityCode = location.cityCode
          } else {
            city.cityName = "杭州市"
            city.cityCode = "0571"
          }
          tv_switch_city?.text = city.cityName
          selectedCity = city
          loadBrands()
        }
      }
    }
  }

  override fun initView() {
    val color = ContextCompat.getColor(this, R.color.white)
    StatusBarUtil.setColor(this, color, color)
    protocolText()
    cb_protocol?.setOnCheckedChangeListener { _, _ ->
      refreshEntranceButton()
    }
    rv_brands.adapter = brandAdapter
    rv_brands.layoutManager = LinearLayoutManager(this)
    rv_brands.addItemDecoration(createItemDecoration())
    brandAdapter.setOnItemClickListener(this)
    // Inflated without a parent and hidden at first, so the list shows nothing while the first
    // request is pending; showBrandsError is what makes it visible.
    val emptyView = LayoutInflater.from(this).inflate(R.layout.layout_empty_brand, null)
    emptyView.findViewById<Button>(R.id.btn_reload).setOnClickListener {
      loadBrands()
    }
    brandAdapter.emptyView = emptyView
    brandAdapter.emptyView.visibility = View.GONE
  }

  private fun protocolText() {
    tv_protocol?.movementMethod = LinkMovementMethod.getInstance()
    // A transparent highlight stops a tapped title from staying tinted.
    tv_protocol?.highlightColor = ContextCompat.getColor(this, R.color.transparent)
    // Three titles, each drawn in the primary colour and opening its own agreement page in a web
    // view, joined by plain separator text.
    tv_protocol?.text = SpanUtils()
      .append("《软件使用协议》")
      .setClickSpan(object : ClickableSpan() {
        override fun onClick(widget: View) {
          JumpUtil.gotoWebview("https://m.rideapp.example/app-agreement/brand/driver/agreement/user-agreement.html")
        }

        override fun updateDrawState(ds: TextPaint) {
          ds.color = ContextCompat.getColor(this@ChooseBrandActivity, R.color.colorPrimary)
        }
      })
      .append("、")
      .append("《免责声明》")
      .setClickSpan(object : ClickableSpan() {
        override fun onClick(widget: View) {
          JumpUtil.gotoWebview("https://m.rideapp.example/app-agreement/brand/driver/agreement/legal-disclaimer.html")
        }

        override fun updateDrawState(ds: TextPaint) {
          ds.color = ContextCompat.getColor(this@ChooseBrandActivity, R.color.colorPrimary)
        }
      })
      .append("和")
      .append("《隐私政策》")
      .setClickSpan(object : ClickableSpan() {
        override fun onClick(widget: View) {
          JumpUtil.gotoWebview("https://m.rideapp.example/app-agreement/brand/driver/agreement/privacy-agreement.html")
        }

        override fun updateDrawState(ds: TextPaint) {
          ds.color = ContextCompat.getColor(this@ChooseBrandActivity, R.color.colorPrimary)
        }
      })
      .create()
  }

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)
    // Any return from another screen clears the current brand and its check mark, even a cancelled
    // city pick, so the user must choose a brand again.
    selectedBrand?.checked = false
    selectedBrand = null
    refreshEntranceButton()
    // Only a successful pick that carries a city replaces the city and reloads; any other return
    // just redraws the list so the cleared check mark disappears.
    if (requestCode == REQUEST_CODE_SELECT_CITY && resultCode == Activity.RESULT_OK) {
      val selectCity = data?.getParcelableExtra<OpenCity>("select_city")
      selectCity?.let {
        // A blank name keeps the old label, but the picked city and its code are still used for
        // the reload.
        if (!selectCity.cityName.isNullOrEmpty()) {
          tv_switch_city?.text = selectCity.cityName
        }
        this.selectedCity = selectCity
        loadBrands()
      }
    } else {
      brandAdapter.notifyDataSetChanged()
    }
  }

  override fun registerListener() {
    // The request code here must match the one onActivityResult checks.
    switchCity?.clickWithDebounce {
      JumpUtil.gotoPathForResult(
        "/person/select_city",
        this@ChooseBrandActivity,
        REQUEST_CODE_SELECT_CITY
      )
    }
    btn_entrance?.clickWithDebounce {
      confirmBrandSelection()
    }
  }

  override fun showBrandsError(msg: String?) {
    // Clearing the data lets the adapter fall back to its empty view. With a null message,
    // updateEmptyView(true) shows the no-brand text and hint and hides reload; with a message, the
    // error layout with reload is shown and its text is then replaced.
    brandAdapter.setNewData(null)
    brandAdapter.emptyView?.visibility = View.VISIBLE
    updateEmptyView(msg.isNullOrEmpty())
    // The failure's own message replaces the generic one that updateEmptyView set.
    if (!msg.isNullOrEmpty()) {
      val tvBrandData = brandAdapter.emptyView.findViewById<TextView>(R.id.no_brand_data)
      tvBrandData.text = msg
    }
    // INVISIBLE rather than GONE keeps the pane's space in the layout.
    bottomPane.visibility = View.INVISIBLE
  }

  override fun showBrands(list: MutableList<BrandsOfCity>) {
    // An empty list is handled like a null-message error, so the user sees the no-brand view
    // instead of a blank list.
    if (list.isNotEmpty()) {
      brandAdapter.setNewData(list)
      bottomPane.visibility = View.VISIBLE
    } else {
      showBrandsError(null)
    }
  }

  override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
    // Clearing the previous flag first keeps at most one brand checked; if the item is not a
    // BrandsOfCity, the selection ends up null.
    selectedBrand?.checked = false
    val brand = adapter?.getItem(position) as? BrandsOfCity
    brand?.checked = true
    selectedBrand = brand
    // The whole list is redrawn because both the old and the new row change.
    brandAdapter.notifyDataSetChanged()
    refreshEntranceButton()
  }

  private fun refreshEntranceButton() {
    val buttonEnable = cb_protocol?.isChecked ?: false && (selectedBrand?.checked ?: false)
    // Only the background changes; the button stays clickable, and confirmBrandSelection makes its
    // own checks and shows a toast when they fail.
    btn_entrance?.background = if (buttonEnable) {
      ContextCompat.getDrawable(this, R.drawable.shape_choose_brand_enable)
    } else {
      ContextCompat.getDrawable(this, R.drawable.shape_choose_brand_disable)
    }
  }

  private fun confirmBrandSelection() {
    if (cb_protocol?.isChecked == true) {
      // A chosen brand without a brandNo counts as no choice and gets the same toast.
      if (selectedBrand != null && selectedBrand?.brandNo != null) {
        // The cache is cleared, then the brand number is set and the whole brand is stored under
        // BRAND_INFO, all before mobile login opens.
        CacheManager.getInstance().clear()
        ParamConfig.initBrandNo(selectedBrand?.brandNo!!)
        SPUtil.saveObject("BRAND_INFO", selectedBrand!!)
        JumpUtil.gotoPath("/login/mobile")
      } else {
        ToastUtil.show(getString(R.string.str_choose_brand))
      }
    } else {
      ToastUtil.show(getString(R.string.str_agree_protocol))
    }
  }

  private fun createItemDecoration(): RecyclerView.ItemDecoration {
    return object : RecyclerView.ItemDecoration() {

      override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // Adds a 10dp gap below every row, the last one included.
        outRect.bottom = DensityUtil.dp2px(this@ChooseBrandActivity, 10F)
      }
    }
  }

  private fun loadBrands() {
    presenter?.requestBrands(selectedCity?.cityCode)
  }

  private fun updateEmptyView(emptyBrand: Boolean) {
    // True means the city has no brands: an informational hint and no reload. False means loading
    // failed: no hint, but a reload button.
    if (emptyBrand) {
      val tvBrandData = brandAdapter.emptyView.findViewById<TextView>(R.id.no_brand_data)
      tvBrandData.text = getString(R.string.str_no_brand_empty)
      val tvEmptyHint = brandAdapter.emptyView.findViewById<View>(R.id.no_brand_hint)
      tvEmptyHint.visibility = View.VISIBLE
      val btnReload = brandAdapter.emptyView.findViewById<View>(R.id.btn_reload)
      btnReload.visibility = View.GONE
    } else {
      val tvBrandData = brandAdapter.emptyView.findViewById<TextView>(R.id.no_brand_data)
      tvBrandData.text = getString(R.string.str_no_brand_err)
      val tvEmptyHint = brandAdapter.emptyView.findViewById<View>(R.id.no_brand_hint)
      tvEmptyHint.visibility = View.GONE
      val btnReload = brandAdapter.emptyView.findViewById<View>(R.id.btn_reload)
      btnReload.visibility = View.VISIBLE
    }
  }

  // When no protocol content is built the action runs at once; otherwise the dialog holds the
  // action. A null action means nothing follows.
  private fun showProtocolDialog(protocol: String?, colorId: Int, action: (() -> Unit)?) {
    ProtocolUtil
      .getLoginAppProtocol(
        this,
        protocol,
        colorId,
        "https://m.rideapp.example/app-agreement/brand/driver/agreement/user-agreement.html",
        "https://m.rideapp.example/app-agreement/brand/driver/agreement/legal-disclaimer.html",
        "https://m.rideapp.example/app-agreement/brand/driver/agreement/privacy-agreement.html"
      )
      ?.let {
        ProtocolDialog.show(this, it, action)
      } ?: action?.invoke()
  }

  companion object {
    /**
     * Sent with the city picker launch and matched in onActivityResult.
     */
    private const val REQUEST_CODE_SELECT_CITY = 101
  }
}
