// Stand-in for PRDownloader's Error (com.downloader): why a download failed (an HTTP status or an I/O failure).
package com.downloader;

/**
 * The library's Error also reports whether it was a server or connection error; this stub keeps
 * only a message, with no getter.
 */
public class Error {
    private final String message;

    public Error(String message) {
        this.message = message;
    }
}
