// Stands in for the com.ms.banner Banner library's view (not on Maven Central): a ViewPager of pages made by a
// BannerViewHolder, auto-playing every delayTime ms, reporting page taps.
package com.ms.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ms.banner.holder.BannerViewHolder;
import com.ms.banner.listener.OnBannerClickListener;

import java.util.ArrayList;
import java.util.List;

public class Banner extends FrameLayout {
    private final ViewPager viewPager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private List<?> datas = new ArrayList<>();
    private BannerViewHolder holder;
    private OnBannerClickListener listener;
    private int delayTime = 2000;
    private boolean isPrepare = false;
    private boolean isStart = false;

    private final Runnable task = new Runnable() {
        @Override public void run() {
            if (datas.size() > 1) {
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % datas.size());
            }
            handler.postDelayed(this, delayTime);
        }
    };

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public Banner setOnBannerClickListener(OnBannerClickListener listener) {
        this.listener = listener;
        return this;
    }

    public <T> Banner setPages(List<T> datas, BannerViewHolder<T> holder) {
        this.datas = datas == null ? new ArrayList<T>() : datas;
        this.holder = holder;
        return this;
    }

    public Banner setDelayTime(int delayTime) {
        this.delayTime = delayTime;
        return this;
    }

    public Banner start() {
        viewPager.setAdapter(new PagerAdapter() {
            @Override public int getCount() {
                return datas.size();
            }

            @Override public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @SuppressWarnings("unchecked")
            @Override public Object instantiateItem(ViewGroup container, final int position) {
                View view = holder.createView(getContext());
                holder.onBind(getContext(), position, datas.get(position));
                view.setOnClickListener(v -> {
                    if (listener != null) {
                        listener.onBannerClick(datas, position);
                    }
                });
                container.addView(view);
                return view;
            }

            @Override public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        isPrepare = true;
        startAutoPlay();
        return this;
    }

    public boolean isPrepare() {
        return isPrepare;
    }

    public boolean isStart() {
        return isStart;
    }

    public void startAutoPlay() {
        handler.removeCallbacks(task);
        handler.postDelayed(task, delayTime);
        isStart = true;
    }

    public void stopAutoPlay() {
        handler.removeCallbacks(task);
        isStart = false;
    }
}
