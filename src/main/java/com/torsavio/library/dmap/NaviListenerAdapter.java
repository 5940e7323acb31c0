/*
 * A listener for DMapNaviListener in which every callback is empty, so a subclass overrides only
 * the events it handles and the rest are dropped.
 */
package com.torsavio.library.dmap;

import androidx.annotation.Nullable;
import com.fenrano.api.nav.DNaviContract;
import com.fenrano.api.nav.model.DiDiTtsText;
import com.fenrano.api.nav.model.NavSpeedInfo;
import com.fenrano.api.nav.model.ParallelRoadInfo;

public class NaviListenerAdapter implements DNaviContract.DMapNaviListener {
    /**
     * Time comes before distance here; swapping them when overriding would mix up the two values.
     */
    @Override
    public void onLeftDistanceAndTime(int time, int distance) {

    }

    @Override
    public void onShowCrossingEnlargement() {

    }

    @Override
    public void onHideCrossingEnlargement() {

    }

    @Override
    public void onTtsCallback(@Nullable DiDiTtsText text) {

    }

    @Override
    public void onParallelRoad(@Nullable ParallelRoadInfo info) {

    }

    @Override
    public void onArriveDestination() {

    }

    @Override
    public void onNaviViewClose() {

    }

    @Override
    public void onSpeedChange(@Nullable NavSpeedInfo info) {

    }

    @Override
    public void onZoomStatusChange(boolean isBig, int level) {

    }

    @Override
    public void onDayNightChange(boolean isNight) {

    }
}
