package app.mvp.view

/**
 * A move to another screen.
 */
interface Navigation
