/*
 * Declares an empty marker interface with no members, which ScreenState extends.
 */
package app.mvp.view

interface ViewMarker
