/*
 * Converts dp to pixels using the system display density and truncates, so 10 at density 2.625
 * gives 26.
 */
package app.util.ext

import android.content.res.Resources

fun Int.dpToPx() = (this * Resources.getSystem().displayMetrics.density).toInt()
