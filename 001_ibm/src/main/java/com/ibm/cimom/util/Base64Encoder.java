package com.ibm.cimom.util;

import com.ibm.itccli.utils.Base64;

/**
 * Base64 text of a string (HTTP Basic authentication).
 */
public class Base64Encoder
{
	private String text;

	public Base64Encoder(String text)
	{
		this.text = text;
	}

	public String processString()
	{
		return Base64.toString(text.getBytes());
	}
}
