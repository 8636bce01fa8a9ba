package app.ui.dialog

import android.content.res.Configuration
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup.LayoutParams
import android.view.Window
import app.ui.base.BaseFragment
import app.util.ext.dpToPx

/**
 * Base for dialogs with an untitled, transparent window whose width is set in dp according to
 * orientation.
 */
abstract class BaseDialogFragment : BaseFragment() {

    private var cache: HashMap<Any, Any>? = null

    /**
     * 420 dp in landscape and 280 dp otherwise. Nothing happens when p() returns null.
     */
    private fun updateDialogWidth() {
        p()?.resources?.apply {
            if (configuration.orientation != Configuration.ORIENTATION_LANDSCAPE) setDialogWidth(280)
            else setDialogWidth(420)
        }
    }

    private fun setupWindow() {
        A1()?.window?.apply {
            requestFeature(Window.FEATURE_NO_TITLE)
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
    }

    override fun G0() {
        super.G0()
        updateDialogWidth()
    }

    override fun I0(view: View, savedInstanceState: Bundle?) {
        super.I0(view, savedInstanceState)
        setupWindow()
    }

    /**
     * The width is given in dp and converted with dpToPx, and the height always wraps content. For
     * example, 280 at density 2.0 gives 560 px.
     */
    protected fun setDialogWidth(pixels: Int) {
        A1()?.apply {
            window?.setLayout(pixels.dpToPx(), LayoutParams.WRAP_CONTENT)
            window?.setGravity(Gravity.CENTER)
        }
    }

    override fun clearCache() {
        cache?.clear()
    }

    override fun q0() {
        super.q0()
        clearCache()
    }
}
