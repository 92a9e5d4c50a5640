package com.ibm.cimom.util;

/**
 * Thrown by Base64Decoder for text that is not Base64.
 */
public class Base64FormatException extends Exception
{
	public Base64FormatException(String msg)
	{
		super(msg);
	}
}
