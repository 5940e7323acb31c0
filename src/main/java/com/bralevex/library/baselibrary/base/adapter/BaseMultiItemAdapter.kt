package com.bralevex.library.baselibrary.base.adapter

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * The app's list adapter for rows of several types, one layout per type (addItemType).
 */
abstract class BaseMultiItemAdapter<T : MultiItemEntity, VH : BaseViewHolder>(data: MutableList<out T>) :
    BaseMultiItemQuickAdapter<T, VH>(data)
