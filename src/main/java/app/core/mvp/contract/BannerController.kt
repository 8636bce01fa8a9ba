package app.core.mvp.contract

import app.mvp.contract.Controller

/**
 * A banner ad shown in the activity's ads layout while enabled.
 */
interface BannerController : Controller
