/*
 * Base plugin contract letting callers ask whether a named method is implemented.
 */
package com.cw.sdk;

public interface IPlugin {
    boolean isSupportMethod(String methodName);
}
