/*
 * Tints a drawable with a color resource resolved from the context, blended by the given
 * Porter-Duff mode.
 */
package app.util.ext

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat

fun Drawable.setTint(context: Context, id: Int, porterDuff: PorterDuff.Mode) {
    setColorFilter(ContextCompat.getColor(context, id), porterDuff)
}
