package com.adjust.sdk;

/**
 * Stand-in for the Adjust SDK's log levels (see Adjust).
 */
public enum LogLevel {
    /**
     * Only ERROR here; the Adjust SDK also has levels such as VERBOSE and DEBUG.
     */
    ERROR
}
