package pl.weldevo.pianos.repository;

import io.realm.RealmObject;

/**
 * A bundled song's title in one language, by language code ("en", "pl").
 */
public class SongTitle extends RealmObject {
    private String languageCode;
    private String title;

    public String getLanguageCode() {
        return languageCode;
    }

    public String getTitle() {
        return title;
    }
}
