// Stand-in for the video engine (outside code): the definitions a video model may offer.
package com.ss.ttvideoengine;

public enum Resolution {
    Standard("360p"),
    High("480p"),
    SuperHigh("720p"),
    ExtremelyHigh("1080p");

    /** The "definition" value of a stream in the video model JSON. */
    public final String definition;

    Resolution(String definition) {
        this.definition = definition;
    }

    public static Resolution fromDefinition(String definition) {
        for (Resolution r : values()) {
            if (r.definition.equals(definition)) {
                return r;
            }
        }
        return null;
    }
}
