package app.mvp.view

/**
 * Something the user did on a screen.
 */
interface ScreenEvent
