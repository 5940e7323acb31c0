// Stands in for the com.ms.banner Banner library's click listener (not on Maven Central).
package com.ms.banner.listener;

import java.util.List;

public interface OnBannerClickListener {
    void onBannerClick(List<?> datas, int position);
}
