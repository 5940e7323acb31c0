/*
 * Shows a bottom-sheet dialog of cascading WheelViews for province, city, area and town, filled
 * from RegionRepository.getItems(level, parentId), and reports the chosen texts to listener on
 * submit. Construction copies the Builder settings, inflates the wheels and dialog, and installs
 * itemChangeListener. show() then loads the first item of each level once, or uses what
 * setSelectedTexts/selectIndices loaded, pushes the four lists into the wheels and opens the
 * dialog. Scrolling a wheel resets the levels below it to index 0, reloads the child lists and
 * lets itemChangeListener refill wheels 1 to 3. A level with no children gets a single no-data
 * item, whose text becomes empty in the submitted result.
 */
package com.fenrano.api

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import com.contrarywind.view.WheelView
import com.dorrenor.widget.R
import com.dorrenor.widget.dialog.BottomDialog

class RegionPicker(private val builder: Builder) {

    /**
     * Lists that show() feeds to the wheels. Each load or select step replaces all four, and each
     * child list is built from the item at the current index of its parent list.
     */
    var provinces: List<CascadeItem>? = null
    var cities: List<CascadeItem>? = null
    var areas: List<CascadeItem>? = null
    var towns: List<CascadeItem>? = null






    /**
     * Runs from init before inflateView, so a Builder wheelCount decides how many wheels are
     * inflated; a null wheelCount keeps the default of 4.
     */
    private fun initFromBuilder() {
        builder.wheelCount?.let { count = it }
        color = builder.color
        cancelText = builder.cancelText
        submitText = builder.submitText
    }

    /**
     * Reads texts from wheelData, the lists last pushed into the wheels, at the current indices.
     * The province text is passed as is, the other three turn the no-data text into an empty
     * string, and a missing wheel entry also gives an empty string.
     */
    private fun notifySelectedFinish() {
        var p = wheelData[0]?.get(provinceIndex)?.pickerViewText ?: ""
        var c = wheelData[1]?.get(cityIndex)?.pickerViewText ?: ""
        if (c == NO_DATA_TEXT) c = ""
        var a = wheelData[2]?.get(areaIndex)?.pickerViewText ?: ""
        if (a == NO_DATA_TEXT) a = ""
        var t = wheelData[3]?.get(townIndex)?.pickerViewText ?: ""
        if (t == NO_DATA_TEXT) t = ""
        listener?.onSelectedFinish(p, c, a, t)
    }

    /**
     * If provinces is empty, get(0) throws and is caught, leaving the later lists as they were.
     * initialized is still set, so a later show() does not try the load again.
     */
    private fun loadInitialData() {
        if (initialized) return

        try {
            logMessage("init")
            provinces = RegionRepository.getItems(0)
            logMessage("mPs:${provinces?.size}")

            // Each level is loaded from the first item of its parent; an empty level gets the
            // "no data" item, as in the wheel listener.
            val pId = provinces?.get(0)?.id
            logMessage("pId:$pId")
            cities = itemsOrEmptyItem(1, pId)
            logMessage("mCs:${cities?.size}")

            val cId = cities?.get(0)?.id
            logMessage("cId:$cId")
            areas = itemsOrEmptyItem(2, cId)
            logMessage("mAs:${areas?.size}")

            val aId = areas?.get(0)?.id
            logMessage("aId:$aId")
            towns = itemsOrEmptyItem(3, aId)
            logMessage("mTs:${towns?.size}")
        } catch (e: IndexOutOfBoundsException) {
            e.printStackTrace()
        }

        initialized = true
    }


    private fun logMessage(message: String) {
        System.err.println(message)
    }

    /**
     * Needs RegionRepository to be ready; otherwise it only shows a toast and leaves the dialog
     * closed.
     */
    fun show() {
        // bottomDialog normally exists from init. If it does not, this call only builds the views,
        // and show() must be called again to open the dialog.
        if (bottomDialog == null) {
            inflateView(builder.context)
            return
        }

        if (!RegionRepository.isReady()) {
            Toast.makeText(builder.context, "数据初始化中，请稍后", Toast.LENGTH_SHORT).show()
            return
        }

        // Runs once per picker, and not after selectByText/selectByIndex have loaded the lists for
        // their selection: later calls keep whatever lists were loaded.
        loadInitialData()

        logMessage("mPs:${provinces?.size}")
        logMessage("mCs:${cities?.size}")
        logMessage("mAs:${areas?.size}")
        logMessage("mTs:${towns?.size}")


        // Prints the four indices run together, so indices 0, 2, 1, 0 appear as 0210.
        logMessage("${provinceIndex}${cityIndex}${areaIndex}${townIndex}")
        // setWheelData skips null or empty lists, so a wheel keeps its previous items when its
        // level has no list.
        setWheelData(0, provinces, provinceIndex)
        setWheelData(1, cities, cityIndex)
        setWheelData(2, areas, areaIndex)
        setWheelData(3, towns, townIndex)




        bottomDialog?.show()
    }

    fun setSelectedTexts(
        province: String,
        city: String,
        area: String,
        town: String
    ) {
        // All four texts must be given.
        if (
            TextUtils.isEmpty(province) ||
            TextUtils.isEmpty(city) ||
            TextUtils.isEmpty(area) ||
            TextUtils.isEmpty(town)
        ) {
            logMessage("初始选择条目为空，忽略")
            return
        }
        selectByText(province, city, area, town)
    }

    /**
     * Each text is matched exactly against pickerViewText. A text that is not found selects index
     * 0 of its level, and the lower levels are then looked up under that fallback parent. Setting
     * initialized stops show() from replacing these lists with the first-item defaults.
     */
    private fun selectByText(
        province: String,
        city: String,
        area: String,
        town: String
    ) {
        if (!RegionRepository.isReady()) {
            Toast.makeText(builder.context, "数据初始化中，请稍后", Toast.LENGTH_SHORT).show()
            return
        }


        // 1. 加载省数据
        provinces = RegionRepository.getItems(0)

        // 2. 查找 province 索引
        provinceIndex = provinces?.indexOfFirst { it.pickerViewText == province }?.takeIf { it >= 0 } ?: 0
        val pId = provinces?.get(provinceIndex)?.id

        // 3. 加载市数据并查找 city
        cities = itemsOrEmptyItem(1, pId)
        cityIndex = cities?.indexOfFirst { it.pickerViewText == city }?.takeIf { it >= 0 } ?: 0
        val cId = cities?.get(cityIndex)?.id

        // 4. 加载区县数据并查找 area
        areas = itemsOrEmptyItem(2, cId)
        areaIndex = areas?.indexOfFirst { it.pickerViewText == area }?.takeIf { it >= 0 } ?: 0
        val aId = areas?.get(areaIndex)?.id

        // 5. 加载街道数据并查找 town
        towns = itemsOrEmptyItem(3, aId)
        townIndex = towns?.indexOfFirst { it.pickerViewText == town }?.takeIf { it >= 0 } ?: 0
        initialized = true

        // 6. 刷新 WheelView（在 show() 中调用）
    }

    /**
     * Any negative index makes the call a no-op; indices past the end of a level fall back to 0 in
     * selectByIndex.
     */
    fun selectIndices(
        provinceIndex: Int,
        cityIndex: Int,
        areaIndex: Int,
        townIndex: Int
    ) {
        if (provinceIndex < 0 || cityIndex < 0 || areaIndex < 0 || townIndex < 0) return
        selectByIndex(provinceIndex, cityIndex, areaIndex, townIndex)
    }

    /**
     * Loads each level under the item at the chosen parent index and sets indices at or past the
     * list size to DEFAULT_INDEX. For example, with 3 cities, cityIndex 5 becomes 0 and the areas
     * are loaded under the first city.
     */
    private fun selectByIndex(
        provinceIndex: Int,
        cityIndex: Int,
        areaIndex: Int,
        townIndex: Int
    ) {
        if (!RegionRepository.isReady()) {
            Toast.makeText(builder.context, "数据初始化中，请稍后", Toast.LENGTH_SHORT).show()
            return
        }
        provinces = RegionRepository.getItems(0)
        this.provinceIndex = (if (provinceIndex >= (provinces?.size ?: 0)) DEFAULT_INDEX else provinceIndex)
        val pId = provinces?.get(this.provinceIndex)?.id

        cities = itemsOrEmptyItem(1, pId)
        this.cityIndex = if (cityIndex >= (cities?.size ?: 0)) DEFAULT_INDEX else cityIndex
        val cId = cities?.get(this.cityIndex)?.id

        areas = itemsOrEmptyItem(2, cId)
        this.areaIndex = if (areaIndex >= (areas?.size ?: 0)) DEFAULT_INDEX else areaIndex
        val aId = areas?.get(this.areaIndex)?.id

        towns = itemsOrEmptyItem(3, aId)
        this.townIndex = if (townIndex >= (towns?.size ?: 0)) DEFAULT_INDEX else townIndex
        initialized = true
    }

    /** The items of [level] under [parentId], or the "no data" item when there are none. */
    private fun itemsOrEmptyItem(level: Int, parentId: String?): List<CascadeItem> =
        RegionRepository.getItems(level, parentId).ifEmpty { listOf(createEmptyItem(parentId ?: "")) }

    /**
     * 创建“暂无数据”兜底条目
     *
     * @param parentId 父级 ID
     */
    private fun createEmptyItem(parentId: String): CascadeItem {
        return object : CascadeItem {
            /**
             * Repeats parentId to form an id, so parent 42 gives 4242. The next level is then
             * looked up under 4242 and, unless the repository has items there, gets its own
             * no-data item with id 42424242.
             */
            override val id: String? = "$parentId$parentId"
            override val parentId: String? = parentId
            override val pickerViewText: String = NO_DATA_TEXT
        }
    }


    private var cancelText: String? = null
    private var submitText: String? = null
    private var color: Int? = null
    /**
     * Sets how many wheels are inflated and the upper bound that setWheelData checks. The Builder
     * may change it before inflateView, but init sets it back to 4 afterwards.
     */
    private var count: Int = DEFAULT_WHEEL_COUNT


    private var rootView: View? = null
    private var wheelContainer: ViewGroup? = null
    /**
     * Lists currently shown by each wheel, keyed by wheel position; notifySelectedFinish reads its
     * texts from here rather than from the four level lists.
     */
    private val wheelData = HashMap<Int, List<CascadeItem>>()
    /**
     * Current selection per level; a scroll on one wheel sets its index and resets every lower
     * level to 0.
     */
    private var provinceIndex: Int = DEFAULT_INDEX
    private var cityIndex: Int = DEFAULT_INDEX
    private var areaIndex: Int = DEFAULT_INDEX
    private var townIndex: Int = DEFAULT_INDEX
    /**
     * Set by loadInitialData, selectByText and selectByIndex, so that show() loads the default
     * lists only once.
     */
    private var initialized = false

    private fun inflateView(context: Context) {
        val inflater = LayoutInflater.from(context)
        rootView = inflater.inflate(R.layout.layout_region_picker, null)
        wheelContainer = rootView?.findViewById<ViewGroup>(R.id.wheelContainer)

        // Each wheel's listener captures its loop index, which decides which level a scroll
        // changes.
        for (index in 0 until count) {
            val view = LayoutInflater.from(context).inflate(R.layout.item_wheel, null)
            val lv = view?.findViewById<WheelView>(R.id.option)
            lv?.setCyclic(false)
            lv?.setOnItemSelectedListener(object : OnWheelItemSelectedListener{



                override fun onItemSelected(idx: Int) {
                    when (index) {
                        0 -> {
                            provinceIndex = idx
                            cityIndex = 0
                            areaIndex = 0
                            townIndex = 0
                        }
                        1 -> {
                            cityIndex = idx
                            areaIndex = 0
                            townIndex = 0
                        }
                        2 -> {
                            areaIndex = idx
                            townIndex = 0
                        }
                        3 -> {
                            townIndex = idx
                        }
                    }

                    // Rebuilds the child lists top down from the updated indices, with the same
                    // no-data fallback as itemsOrEmptyItem. Only the lists change here;
                    // itemChangeListener refills the wheels.
                    val pId = provinces?.get(provinceIndex)?.id
                    cities = RegionRepository.getItems(1, pId)
                    if (cities?.isEmpty() == true) {
                        cities = listOf(createEmptyItem(pId ?: ""))
                    }
                    val cId = cities?.get(cityIndex)?.id
                    areas = RegionRepository.getItems(2, cId)
                    if (areas?.isEmpty() == true) {
                        areas = listOf(createEmptyItem(cId ?: ""))
                    }
                    val aId = areas?.get(areaIndex)?.id
                    towns = RegionRepository.getItems(3, aId)
                    if (towns?.isEmpty() == true) {
                        towns = listOf(createEmptyItem(aId ?: ""))
                    }

                    itemChangeListener?.onSelectedItem(provinceIndex, cityIndex, areaIndex, townIndex)
                }
            })

            val lp = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            lp.weight = 1f
            // Adds a 5 dp gap before every wheel except the first.
            if (index != 0) lp.marginStart = DensityUtil.dp2px(builder.context, 5f)


            // Inserting at index keeps each child's position equal to its wheel position, which
            // setWheelData relies on through getChildAt.
            wheelContainer?.addView(view, index, lp)
        }

        val cancel = rootView?.findViewById<TextView>(R.id.cancel)
        val submit = rootView?.findViewById<TextView>(R.id.submit)

        bottomDialog = BottomDialog(context)
        // Falls back to an empty TextView when the layout gave no root view.
        bottomDialog?.setCustomView(rootView ?: TextView(context))
        // The colour is applied as a background resource of the dialog.
        color?.let { bottomDialog?.setBackgroundRes(it) }
        cancel?.text = cancelText
        cancel?.setOnClick {
            bottomDialog?.dismiss()
        }
        submit?.text = submitText
        // Reports the texts from the current indices and wheelData before dismissing.
        submit?.setOnClick {
            notifySelectedFinish()


            bottomDialog?.dismiss()
        }
    }


    /**
     * @param index  索引
     * @param items  数据
     */
    fun setWheelData(index: Int, items: List<CascadeItem>?, currentItem: Int = 0) {
        // Null or empty lists and positions outside 0 until count are ignored and leave the wheel
        // unchanged. The list is stored in wheelData only after the wheel is found, so wheelData
        // matches what the adapters hold.
        if (items.isNullOrEmpty()) return
        if (index < 0 || index >= count) {
            logMessage("index 范围不正确，请检查")
            return
        }
        val listView = wheelContainer?.getChildAt(index) as? WheelView
        if (listView == null) {
            logMessage("无法获取对应ListView，返回")
            return
        }

        wheelData[index] = items


        val adapter = WheelAdapter(items)

        listView.setAdapter(adapter)
        listView.setCurrentItem(currentItem)
    }

    companion object {
        private const val DEFAULT_INDEX = 0
        /**
         * Used only as the parent id of a no-data city item when the province id is null.
         */
        private const val DEFAULT_ID = "11"
        private const val NO_DATA_TEXT = "暂无数据"
        private const val DEFAULT_WHEEL_COUNT = 4
    }

    class Builder(val context: Context) {
        var cancelText: String? = null
            private set
        var submitText: String? = null
            private set
        var color: Int? = null
            private set
        var wheelCount: Int? = null
            private set

        fun setButtonTexts(cancel: String, submit: String): Builder {
            this.cancelText = cancel
            this.submitText = submit
            return this
        }

        fun setColor(color: Int): Builder {
            this.color = color
            return this
        }

        fun setWheelCount(count: Int): Builder {
            this.wheelCount = count
            return this
        }

        fun build() = RegionPicker(this)
    }

    var listener: OnSelectedFinishListener? = null
    private var itemChangeListener: OnSelectedItemChangeListener? = null
    private var bottomDialog: BottomDialog? = null

    interface OnSelectedItemChangeListener {
        fun onSelectedItem(
            pIdx: Int,
            cIdx: Int,
            aIdx: Int,
            tIdx: Int
        )
    }

    interface OnSelectedFinishListener {
        fun onSelectedFinish(
            pPickerViewText: String,
            cPickerViewText: String,
            aPickerViewText: String,
            tPickerViewText: String
        )
    }

    /**
     * Runs after every property initializer above it, so the values set here are not reset: count,
     * bottomDialog from inflateView, and itemChangeListener. Moving this block above those
     * declarations would let their initializers overwrite them.
     */
    init {
        initFromBuilder()
        inflateView(builder.context)
        // From here on count is 4 whatever wheelCount was, so setWheelData accepts positions 0 to
        // 3.
        count = DEFAULT_WHEEL_COUNT
        // Refills wheels 1 to 3 after a scroll. Each parent id is recomputed directly from
        // RegionRepository rather than from the cached level lists.
        itemChangeListener = object : OnSelectedItemChangeListener {
            override fun onSelectedItem(pIdx: Int, cIdx: Int, aIdx: Int, tIdx: Int) {
                var pId: String?
                var cId: String?
                var aId: String?
                var datas: List<CascadeItem>
                var mCurrentProvinceIndex = pIdx
                var mCurrentCityIndex = cIdx
                var mCurrentAreaIndex = aIdx
                var mCurrentStreetIndex = tIdx
                try {
                    pId = RegionRepository.getItems(0)[mCurrentProvinceIndex].id
                    datas = itemsOrEmptyItem(1, pId)
                    // A city index past the new list becomes 0; for example, index 4 with 2 cities
                    // gives 0.
                    if (mCurrentCityIndex >= datas.size) {
                        mCurrentCityIndex = 0
                    }
                    // 取 id 时使用传入的原始市索引，越界时进入 catch 整体重置
                    cId = datas[cIdx].id
                    val dds = itemsOrEmptyItem(2, cId)
                    if (mCurrentAreaIndex >= dds.size) {
                        mCurrentAreaIndex = 0
                    }
                    aId = dds[mCurrentAreaIndex].id
                } catch (e: IndexOutOfBoundsException) {
                    // Any out-of-range index resets the selection to 0 and moves the province
                    // wheel back to its first item. Only these local indices change; the picker's
                    // index fields keep their values. This branch reads the repository lists
                    // without the no-data fallback.
                    mCurrentProvinceIndex = 0
                    mCurrentCityIndex = 0
                    mCurrentAreaIndex = 0
                    mCurrentStreetIndex = 0
                    pId = RegionRepository.getItems(0)[mCurrentProvinceIndex].id
                    val list = RegionRepository.getItems(1, pId)
                    cId = list[mCurrentCityIndex].id
                    val dds = RegionRepository.getItems(2, cId)
                    aId = dds[mCurrentAreaIndex].id
                    setWheelData(0, RegionRepository.getItems(0).toList(), 0)
                }
                // Uses DEFAULT_ID as the no-data item's parent when pId is null, where
                // itemsOrEmptyItem would use an empty string.
                var datas1 = RegionRepository.getItems(1, pId)
                if (datas1.isEmpty()) {
                    datas1 = listOf(createEmptyItem(pId ?: DEFAULT_ID))
                }
                setWheelData(1, datas1, mCurrentCityIndex)

                val dds = itemsOrEmptyItem(2, cId)
                setWheelData(2, dds, mCurrentAreaIndex)

                val sdds = itemsOrEmptyItem(3, aId)
                // The town index is passed as given, with no clamp to the list size.
                setWheelData(3, sdds, mCurrentStreetIndex)
            }
        }
    }
}
