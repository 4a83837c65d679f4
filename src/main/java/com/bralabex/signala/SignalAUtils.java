/*
 * Appends the suffix to a string only when it does not already end with it.
 */
package com.bralabex.signala;

public class SignalAUtils {
	public static String EnsureEndsWith(String str, String suffix)
	{
		if (!str.endsWith(suffix))
			str += suffix;
		
		return str;
	}
}
