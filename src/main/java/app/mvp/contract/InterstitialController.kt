package app.mvp.contract

import kotlinx.coroutines.flow.Flow

interface InterstitialController : Controller {

    fun isLoaded(): Boolean

    fun hide()

    fun load(): Flow<Boolean>

    /**
     * checkOnly defaults to false, so callers may pass only the callback, as a trailing lambda.
     */
    fun showIfCanBeShowed(
        checkOnly: Boolean = false,
        callback: (Boolean) -> Unit
    )

}
