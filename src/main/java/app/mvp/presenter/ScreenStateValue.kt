package app.mvp.presenter

/**
 * Where a screen is.
 */
enum class ScreenStateValue {
    IDLE
}
