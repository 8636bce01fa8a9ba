// Stand-in for Realm (io.realm.Case): whether string conditions mind letter case.
package io.realm;

public enum Case {
    SENSITIVE, INSENSITIVE
}
