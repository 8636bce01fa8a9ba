package sdk.core.api.store

/**
 * The store whose ads and payments the app uses.
 */
enum class StoreProvider {
    HUAWEI
}
