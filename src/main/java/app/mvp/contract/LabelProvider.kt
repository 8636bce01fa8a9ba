/*
 * Exposes the four dialog texts and whether the dialog is enabled.
 */
package app.mvp.contract

interface LabelProvider {

    val title: String

    val message: String

    val buttonText: String

    val cancelText: String

    val isEnabled: Boolean
}
