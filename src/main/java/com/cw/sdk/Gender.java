/*
 * Gender values, with Unknown for a gender that is not known.
 */
package com.cw.sdk;

public enum Gender {
	Unknown,
	Male,
	Female
}
