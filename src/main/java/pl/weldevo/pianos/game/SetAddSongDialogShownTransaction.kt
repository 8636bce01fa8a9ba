/*
 * Realm transaction that sets the user's flag showing the add-song dialog has already been shown.
 */
package pl.weldevo.pianos.game

import io.realm.Realm
import pl.weldevo.pianos.repository.UserData

internal class SetAddSongDialogShownTransaction(private val userData: UserData) :
    Realm.Transaction {
    override fun execute(realm: Realm) {
        userData.setAddSongDialogShowed()
    }
}
