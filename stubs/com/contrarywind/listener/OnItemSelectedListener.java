// Stands in for the com.contrarywind wheelview library's selection listener (not on Maven Central).
package com.contrarywind.listener;

public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
