/*
 * Abstract AndroidViewModel base that leaves every PurchaseHost member for subclasses to
 * implement.
 */
package app.mvp.host

import android.app.Application
import androidx.lifecycle.AndroidViewModel

abstract class BasePurchaseViewModel(application: Application) :
    AndroidViewModel(application), PurchaseHost
