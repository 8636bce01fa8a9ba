/*
 * Sizes and styles a fragment's dialog window. When the dialog is set up, the window gets no title
 * and a transparent background. On every resume, its width is set in dp from the current
 * orientation, centred, with wrapped height. A cache map is cleared whenever the view is
 * destroyed.
 */
package app.ui.dialog

import android.app.Dialog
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

abstract class BaseDialogFragment : BaseFragment() {

    private var cache: HashMap<Any, Any>? = null

    /**
     * 420 dp in landscape and 280 dp otherwise. Nothing happens when getContext() returns null.
     */
    private fun updateDialogWidth() {
        context?.resources?.apply {
            if (configuration.orientation != Configuration.ORIENTATION_LANDSCAPE) setDialogWidth(280)
            else setDialogWidth(420)
        }
    }

    private fun setupWindow() {
        dialog?.window?.apply {
            // Window.requestFeature has to be called before any content is added to the window.
            requestFeature(Window.FEATURE_NO_TITLE)
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
    }

    override fun onResume() {
        super.onResume()
        // Rechecked on every resume, so the width follows the orientation current at that time.
        updateDialogWidth()
    }

    override fun setupDialog(dialog: Dialog, style: Int) {
        super.setupDialog(dialog, style)
        setupWindow()
    }

    protected fun setDialogWidth(pixels: Int) {
        dialog?.apply {
            // The argument is converted from dp first, so 280 gives 560 px at density 2.0.
            window?.setLayout(pixels.dpToPx(), LayoutParams.WRAP_CONTENT)
            window?.setGravity(Gravity.CENTER)
        }
    }

    override fun clearCache() {
        cache?.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearCache()
    }
}
