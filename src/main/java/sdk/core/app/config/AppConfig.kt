package sdk.core.app.config

import sdk.core.api.store.StoreProvider

/**
 * The app's ads set-up: the ad unit ids of the banner (primary), the interstitial (secondary) and
 * the rewarded ad (tertiary), and the store.
 */
data class AppConfig(
    val primaryKey: String,
    val secondaryKey: String,
    val tertiaryKey: String,
    val storeProvider: StoreProvider,
    val isTestMode: Boolean
)
