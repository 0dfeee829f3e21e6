/*
 * Handles uncaught thread exceptions by only printing the throwable's stack trace.
 */
package com.cw.sdk

class MyUncaughtExceptionHandler : Thread.UncaughtExceptionHandler {
    override fun uncaughtException(t: Thread?, e: Throwable?) {
        e?.printStackTrace()
    }
}
