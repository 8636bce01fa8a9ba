package app.mvp.view

/**
 * Contract for views that set or clear a loading state.
 */
interface LoadingView {

    fun setLoading(state: Boolean)

    fun dismissLoading()
}
