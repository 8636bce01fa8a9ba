package app.ui.base

import androidx.fragment.app.DialogFragment

/**
 * Base of the app's fragments. It is a DialogFragment, so a subclass shown with show() gets a
 * dialog, while one added to a container is laid out in it.
 */
abstract class BaseFragment : DialogFragment() {

    /**
     * True while a fragment transaction can be committed: attached, and the state not saved.
     */
    protected fun canShowDialog(): Boolean = isAdded && !parentFragmentManager.isStateSaved

    open fun clearCache() {
    }
}
