package me.lorrenix.jinnertube.format;

/**
 * File extensions of the media formats. value() is both the text looked for in the mime type and
 * the extension returned.
 */
public enum Extension {
    MPEG4("mp4"),
    M4A("m4a"),
    WEBM("webm"),
    WEBA("weba"),
    FLV("flv"),
    _3GP("3gp"),
    UNKNOWN("unknown");

    private final String value;

    Extension(String value) {
        this.value = value;
    }

    public String value() {
        return value;
    }
}
