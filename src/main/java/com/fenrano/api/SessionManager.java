package com.fenrano.api;

import android.os.Build;

import androidx.lifecycle.LifecycleOwner;

import com.bralevex.library.baselibrary.cache.UserCacheModel;
import com.bralevex.library.baselibrary.entity.UserEntity;
import com.bralevex.library.location.common.entity.VenusLocation;
import com.bralevex.library.util.storage.SPUtil;
import com.talrivan.driver.BuildConfig;
import com.torsavio.module.basecommon.LxApi;
import com.torsavio.module.basecommon.response.common.BrandsOfCity;
import com.torsavio.module.basecommon.response.order.OrderEntity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * The driver's session: the signed-in user, work status, current order, last location and message
 * flags. The other session names (UserManager, DataCenter, UserSession, ...) all reach this one object.
 */
public class SessionManager {
    public static final SessionManager instance = new SessionManager();

    public static SessionManager getInstance() {
        return instance;
    }

    private OrderEntity currentOrder;
    private boolean loadingEnabled = true;
    private boolean healthReportEnabled;
    private Object healthReportRule;
    private final MessageState messageState = new MessageState();

    protected SessionManager() {
    }

    public SessionManager getSession() {
        return this;
    }

    public void initSession() {
        UserCacheModel.getInstance().getUser();
    }

    // user

    public UserEntity getUser() {
        return UserCacheModel.getInstance().getUser();
    }

    public UserEntity getUserInfo() {
        return getUser();
    }

    public UserEntity getCurrentUser() {
        return getUser();
    }

    public UserEntity getDriverInfo() {
        return getUser();
    }

    public UserEntity getUserEntity() {
        return getUser();
    }

    public UserEntity userEntity() {
        return getUser();
    }

    public void saveUser(UserEntity user, boolean coverToken) {
        UserCacheModel.getInstance().saveUser(user, coverToken);
    }

    public void updateUserInfo(UserEntity user, boolean coverToken) {
        saveUser(user, coverToken);
    }

    public boolean isLoggedIn() {
        return UserCacheModel.getInstance().isLogin();
    }

    public boolean isDriverLoggedIn() {
        return isLoggedIn() && UserCacheModel.getInstance().isUserAuthSuccess();
    }

    public void logout() {
        UserCacheModel.getInstance().clearUser();
        reset();
    }

    public BrandsOfCity brand() {
        return SPUtil.getObject("BRAND_INFO", BrandsOfCity.class);
    }

    // work status

    public UserEntity.WorkStatus getWorkStatus() {
        return UserCacheModel.getInstance().getWorkStatus();
    }

    public void setOnline() {
        UserCacheModel.getInstance().setWorkStatus(UserEntity.WorkStatus.ONLINE);
    }

    public void setOffline() {
        UserCacheModel.getInstance().setWorkStatus(UserEntity.WorkStatus.OFFLINE);
    }

    public void clearWorkStatus() {
        setOffline();
    }

    // current order

    public OrderEntity getCurrentOrder() {
        return currentOrder;
    }

    public void setCurrentOrder(OrderEntity order) {
        currentOrder = order;
        UserCacheModel.getInstance().setWorkStatus(UserEntity.WorkStatus.ON_SERVICE);
    }

    public void saveOrder(OrderEntity order) {
        setCurrentOrder(order);
    }

    public void clearCurrentOrder() {
        currentOrder = null;
        if (getWorkStatus() == UserEntity.WorkStatus.ON_SERVICE) {
            setOnline();
        }
    }

    public void clearOrder() {
        clearCurrentOrder();
    }

    // location

    public VenusLocation getLocation() {
        return CacheModel.getInstance().getLocation();
    }

    public VenusLocation getLastLocation() {
        return getLocation();
    }

    // messages

    public MessageState getMessageInfo() {
        return messageState;
    }

    public MessageState getMessageState() {
        return messageState;
    }

    public MessageState session() {
        return messageState;
    }

    // health report and loading

    public void setHealthReportEnabled(boolean enabled) {
        healthReportEnabled = enabled;
    }

    public void setHealthReportRule(Object rule) {
        healthReportRule = rule;
    }

    public Object getHealthReportRule() {
        return healthReportRule;
    }

    /**
     * Speaks the going-online prompt: the health-report one while the report is enabled, else the default.
     */
    public void playTts(LxApi api, LifecycleOwner owner, Function0<Unit> healthReportPrompt, Function0<Unit> defaultPrompt) {
        if (healthReportEnabled) {
            healthReportPrompt.invoke();
        } else {
            defaultPrompt.invoke();
        }
    }

    public void setLoadingEnabled(boolean enabled) {
        loadingEnabled = enabled;
    }

    public boolean isLoadingEnabled() {
        return loadingEnabled;
    }

    public void resetCache() {
        messageState.setPushMessageCount(0);
    }

    public void reset() {
        currentOrder = null;
        clearWorkStatus();
        healthReportEnabled = false;
        healthReportRule = null;
    }

    /** Resets all but the current order: AudioRecorderMonitor.release, run after this, reports EXIT_APP for it. */
    public void release() {
        clearWorkStatus();
        healthReportEnabled = false;
        healthReportRule = null;
        messageState.setNewMessageType(false);
        messageState.setPushMessageCount(0);
    }

    // client info for the TCP reports

    public String getAppVersion() {
        return BuildConfig.VERSION_NAME;
    }

    public String getSdkVersion() {
        return String.valueOf(Build.VERSION.SDK_INT);
    }

    public String getChannel() {
        return BuildConfig.FLAVOR;
    }

    /**
     * Whether there are unread messages: a new message arrived or pushes are counted.
     */
    public static class MessageState {
        private boolean newMessageType;
        private int pushMessageCount;

        public boolean hasNew() {
            return newMessageType || pushMessageCount > 0;
        }

        public boolean getNewMessageType() {
            return newMessageType;
        }

        public void setNewMessageType(boolean newMessageType) {
            this.newMessageType = newMessageType;
        }

        public void setPushMessageCount(int count) {
            pushMessageCount = count;
        }
    }
}
