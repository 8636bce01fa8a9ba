package app.mvp.contract

import kotlinx.coroutines.v2.c

interface InterstitialController : Controller {

    val isLoaded: Boolean

    fun hide()

    fun load(): c<Boolean>

    /**
     * checkOnly defaults to false, so callers may pass only the callback, as a trailing lambda.
     */
    fun showIfCanBeShowed(
        checkOnly: Boolean = false,
        callback: (Boolean) -> Unit
    )

}
