/*
 * Empty data type passed to IUser.submitExtraData; it holds no fields.
 */
package com.cw.sdk;

public class UserExtraData {
}
