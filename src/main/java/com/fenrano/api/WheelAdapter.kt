package com.fenrano.api

/** Shows cascade items on a com.contrarywind WheelView by their pickerViewText. */
class WheelAdapter(private val items: List<CascadeItem>) : com.contrarywind.adapter.WheelAdapter<String> {
    override fun getItemsCount(): Int = items.size

    override fun getItem(index: Int): String = items[index].pickerViewText

    /**
     * Returns -1 when no item has that text; with duplicate texts the first match wins.
     */
    override fun indexOf(o: String): Int = items.indexOfFirst { it.pickerViewText == o }
}

typealias OnWheelItemSelectedListener = com.contrarywind.listener.OnItemSelectedListener
