// Stand-in for the UniWebView plug-in's log levels.
package com.dralanix.uniwebview;

public enum LogLevel {
    DEBUG, INFO
}
