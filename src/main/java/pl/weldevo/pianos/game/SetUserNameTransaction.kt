/*
 * Realm transaction that casts the song to a cloud song and stores the new user name, which may be
 * null.
 */
package pl.weldevo.pianos.game

import io.realm.Realm
import pl.weldevo.pianos.playlist.ISongData
import pl.weldevo.pianos.repository.CloudSongData

internal class SetUserNameTransaction(private val songData: ISongData, private val newName: String?) :
    Realm.Transaction {
    override fun execute(realm: Realm) {
        val data = songData as CloudSongData
        data.userName = newName
    }
}
