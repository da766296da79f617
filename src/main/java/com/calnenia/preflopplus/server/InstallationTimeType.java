package com.calnenia.preflopplus.server;

public enum InstallationTimeType {

    /* Installation time is new ... no previous installation time exists for this token. */
    NEW,
    /* Installation time exists already ... so the one from the server is used instead of the local one */
    EXISTING;

    public static InstallationTimeType valueOfSafely(String name) {
        for (InstallationTimeType installationTimeType : InstallationTimeType.values()) {
            if (installationTimeType.name().equals(name)) {
                return installationTimeType;
            }
        }
        return null;
    }
}
