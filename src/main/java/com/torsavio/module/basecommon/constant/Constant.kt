/*
 * Holds string and integer constants in nested interfaces, each value sitting in the interface's
 * companion object so callers read it without an instance, for example Constant.StorageKeys.user.
 * The values are storage keys, broadcast action names, app package names, numeric type, result and
 * switch codes, agreement links and a tag. Almost all are compile-time consts; the exceptions are
 * two storage keys and the enum's code field.
 */
package com.torsavio.module.basecommon.constant

object Constant {

    interface StorageKeys {
        companion object {
            const val bA = "b_a"

            const val objectAd = "OBJECT_AD"

            const val promptHealthReport = "PROMPT_HEALTH_REPORT"

            const val env = "env"

            const val windowTipDate = "WINDOW_TIP_DATE"

            const val promptHealthCommitment = "PROMPT_HEALTH_COMMITMENT"

            const val pS = "p_s"

            const val bB = "b_b"

            const val windowY = "WINDOW_Y"

            const val newMessage = "new_message"

            const val billConfig = "bill_config"

            const val brandInfo = "BRAND_INFO"

            const val commonConfig = "common_config"

            const val nS = "n_s"

            const val user = "user"

            const val navSettingConfig = "nav_setting_config"

            const val windowX = "WINDOW_X"

            /**
             * homeAddress and location are vars with private setters, not consts, so they cannot
             * appear where a compile-time constant is required, such as annotation arguments. No
             * shown code assigns them.
             */
            var homeAddress = "homeAddress"
                private set

            var location = "location"
                private set
        }
    }

    interface BroadcastActions {
        companion object {
            const val gpsSignalChangedAction = "cn.skio.ldcx.driver.action.gps_signal_changed"

            /**
             * Unlike its two neighbours, this action uses the android.media namespace rather than
             * the app's own action prefix.
             */
            const val volumeChangedAction = "android.media.VOLUME_CHANGED_ACTION"

            const val mediaVolumeChangedAction = "cn.skio.ldcx.driver.action.media_volume_changed"
        }

    }

    interface SignalTypes {
        companion object {
            /**
             * The numbers one to seven and the strings volume and gps are separate values; nothing
             * here ties a number to either string.
             */
            const val typeOne = 1

            const val typeTwo = 2

            const val typeThree = 3

            const val typeFour = 4

            const val typeFive = 5

            const val typeSix = 6

            const val typeSeven = 7

            const val volume = "volume"

            const val gps = "gps"
        }
    }

    interface ResultCodes {
        companion object {
            /**
             * These codes run from 1101 to 1104 in order; the shown code gives no meaning to any
             * of them.
             */
            const val code1101 = 1101

            const val code1102 = 1102

            const val code1103 = 1103

            const val code1104 = 1104
        }

    }

    interface MapPackages {
        companion object {
            const val baidu = "com.baidu.BaiduMap"

            const val autonavi = "com.autonavi.minimap"
        }
    }

    interface SwitchValues {
        companion object {
            const val valueZero = 0

            const val valueOne = 1

            const val valueTwo = 2
        }

    }

    /**
     * Each constant carries an integer code, with NORMAL at 0 and RELAY at 1. Because type is a
     * var, assigning it changes the code for every user of that constant.
     */
    enum class SendOrderType(var type: Int) {

        /**
         * 推送普通订单
         */
        NORMAL(0),

        /**
         * 推送中转单
         */
        RELAY(1),

    }

    interface AgreementUrls {
        companion object {
            const val userAgreementUrl = "https://m.rideapp.example/app-agreement/brand/driver/agreement/user-agreement.html"

            const val privacyAgreementUrl = "https://m.rideapp.example/app-agreement/brand/driver/agreement/privacy-agreement.html"

            const val legalDisclaimerUrl = "https://m.rideapp.example/app-agreement/brand/driver/agreement/legal-disclaimer.html"
        }
    }

    interface NaviTags {
        companion object {
            const val tag = "NAVI_TAG"
        }

    }

}
