// Stand-in for the APM AppLog's (outside code) logger hook.
package com.apm.applog;

public interface ILogger {

    void log(String message, Throwable throwable);
}
