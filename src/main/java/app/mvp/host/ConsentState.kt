package app.mvp.host

/**
 * Steps of the ads consent flow.
 */
enum class ConsentState {
    UNINITIALIZED,
    LOADING,
    SHOW_GDPR_CONSENT,
    FINISHED
}
