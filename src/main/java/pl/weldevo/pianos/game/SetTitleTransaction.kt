/*
 * Realm transaction that writes a new title, which may be null, onto a song item.
 */
package pl.weldevo.pianos.game

import io.realm.Realm
import pl.weldevo.pianos.playlist.ISongData

internal class SetTitleTransaction(private val songData: ISongData, private val newName: String?) :
    Realm.Transaction {
    override fun execute(realm: Realm) {
        songData.setTitle(newName)
    }
}
