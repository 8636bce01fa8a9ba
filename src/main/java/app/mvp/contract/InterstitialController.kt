package app.mvp.contract

import kotlinx.coroutines.flow.Flow

interface InterstitialController : Controller {

    fun isLoaded(): Boolean

    fun loadNext()

    fun load(): Flow<Boolean>

    /**
     * forceShow defaults to false, so callers may pass only the callback, as a trailing lambda.
     */
    fun showIfCanBeShowed(
        forceShow: Boolean = false,
        onClosedOrNotShowed: (wasShown: Boolean) -> Unit
    )

}
