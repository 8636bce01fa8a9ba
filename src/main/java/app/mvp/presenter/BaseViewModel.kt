/*
 * Abstract AndroidViewModel base whose ScreenPresenter members are all left to subclasses.
 */
package app.mvp.presenter

import android.app.Application
import androidx.lifecycle.AndroidViewModel

abstract class BaseViewModel(application: Application) : AndroidViewModel(application),
    ScreenPresenter
