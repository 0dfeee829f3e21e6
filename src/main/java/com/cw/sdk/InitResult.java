/*
 * Empty result type passed to onInitResult; it carries no fields.
 */
package com.cw.sdk;

public class InitResult {
}
