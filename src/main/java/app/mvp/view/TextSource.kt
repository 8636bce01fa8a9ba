/*
 * Supplies the screen's header, footer, tag, legal links and support-mail details as strings.
 */
package app.mvp.view

/**
 * Interface for text source
 */
interface TextSource {

    val header: String

    val footer: String

    val tag: String

    val privacyUrl: String

    val termsUrl: String

    val supportEmail: String

    val supportSubject: String
}
