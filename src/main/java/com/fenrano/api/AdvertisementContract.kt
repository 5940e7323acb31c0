package com.fenrano.api

/**
 * The splash-ad screen's MVP contract.
 */
interface AdvertisementContract {
    /**
     * This declares no members. It serves only as the view's type in the contract.
     */
    interface AdvertisementView
}
