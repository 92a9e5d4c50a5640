/*
 * Decodes Base64 text into a String, first rejecting any character outside the Base64 alphabet,
 * and reports every failure as a Base64FormatException.
 */
package com.ibm.cimom.util;

import com.ibm.itccli.utils.Base64;

/**
 * The string behind a Base64 text (HTTP Basic authentication).
 */
public class Base64Decoder
{
	private String encoded;

	public Base64Decoder(String encoded)
	{
		this.encoded = encoded;
	}

	public String processString() throws Base64FormatException
	{
		String text = encoded.trim();
		for (int i = 0; i < text.length(); i++)
		{
			char c = text.charAt(i);
			// Non-ASCII letters such as 'é' are refused; inner whitespace is refused too, since
			// only the ends are trimmed.
			if (!(Character.isLetterOrDigit(c) && c < 128) && c != '+' && c != '/' && c != '=')
				throw new Base64FormatException("Illegal character " + c);
		}
		try
		{
			return new String(Base64.toByteArray(text));
		}
		catch (RuntimeException e)
		{
			throw new Base64FormatException(e.getMessage());
		}
	}
}
