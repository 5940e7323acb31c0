/*
 * Keeps the selected main tab in one static field that both the static accessors and the INSTANCE
 * accessors use, so each pair sees the other's writes. The tab starts at TAB_HOME (0), and the
 * setters do not check the value they store.
 */
package com.torsavio.module.business.ui.activity.main;

public final class MainTabState {
    public static final MainTabState INSTANCE = new MainTabState();

    public static final int TAB_HOME = 0;
    public static final int TAB_MESSAGE = 1;

    private static int selectedTab = TAB_HOME;

    private MainTabState() {
    }

    public static int getSelectedTab() {
        return selectedTab;
    }

    public final void setCurrentTab(int tabId) {
        selectedTab = tabId;
    }

    public static void setSelectedTab(int tabIndex) {
        selectedTab = tabIndex;
    }

    public final int getCurrentTab() {
        return selectedTab;
    }
}
