// Stand-in for PRDownloader's Status (com.downloader): the state of a download id; UNKNOWN for an id that is not (or no longer) held.
package com.downloader;

public enum Status {
    QUEUED,
    RUNNING,
    PAUSED,
    COMPLETED,
    CANCELLED,
    FAILED,
    UNKNOWN
}
