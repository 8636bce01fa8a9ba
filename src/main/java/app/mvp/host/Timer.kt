/*
 * Exposes two long values, a duration and a time in milliseconds.
 */
package app.mvp.host

interface Timer {

    val duration: Long

    val timeMillis: Long

}
