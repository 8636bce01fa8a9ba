/*
 * Sets up process-wide state: the native library loads when the companion is first used, and
 * onCreate publishes this instance and a native ads manager in static fields. The sounds and
 * repository services are built lazily on first access.
 */
package pl.weldevo.pianos

import android.app.Application
import io.realm.Realm
import io.realm.RealmConfiguration
import pl.weldevo.pianos.player.SoundsManager
import pl.weldevo.pianos.repository.Migration
import pl.weldevo.pianos.repository.RepositoryModule

class PianoApplication : Application() {
    companion object {
        @JvmStatic
        lateinit var pianoApplication: PianoApplication

        @JvmStatic
        lateinit var nativeAdsManager: NativeAdsManager

        init {
            System.loadLibrary("native-lib")
        }
    }

    val soundsManager: SoundsManager by lazy {
        SoundsManager()
    }

    val repositoryModule: RepositoryModule by lazy {
        // Realm is initialized and given its default configuration before RepositoryModule is
        // constructed, so schema version 3 and Migration are in place first.
        Realm.init(this)
        val realmConfig = RealmConfiguration.Builder()
            .schemaVersion(3)
            .migration(Migration())
            .build()
        Realm.setDefaultConfiguration(realmConfig)
        RepositoryModule(this)
    }

    override fun onCreate() {
        super.onCreate()
        pianoApplication = this
        nativeAdsManager = AppServicesFactory.createNativeAdsManager(pianoApplication)
        initPostCreate()
    }

    private fun initPostCreate() {}

}
