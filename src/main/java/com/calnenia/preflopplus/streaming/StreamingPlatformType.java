package com.calnenia.preflopplus.streaming;

import org.apache.commons.lang3.StringUtils;

/**
 * Where a live stream is played.
 */
public enum StreamingPlatformType {
    YOUTUBE,
    TWITCH;

    /**
     * Matches the name case-insensitively after trimming; returns null instead of throwing for
     * null, blank or unknown input.
     */
    public static StreamingPlatformType valueOfSafely(String value) {
        if (StringUtils.isNotBlank(value)) {
            String trim = value.trim();
            for (StreamingPlatformType type : values()) {
                if (type.name().equalsIgnoreCase(trim)) {
                    return type;
                }
            }
        }
        return null;
    }
}
