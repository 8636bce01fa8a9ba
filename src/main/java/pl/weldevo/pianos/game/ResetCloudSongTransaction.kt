/*
 * Realm transaction that unmarks a cloud song as added and clears its user name, but keeps the
 * record.
 */
package pl.weldevo.pianos.game

import io.realm.Realm
import pl.weldevo.pianos.playlist.ISongData
import pl.weldevo.pianos.repository.CloudSongData

internal class ResetCloudSongTransaction(private val songData: ISongData) :
    Realm.Transaction {
    override fun execute(realm: Realm) {
        val data = songData as CloudSongData
        data.isAdded = false
        data.userName = null
    }
}
