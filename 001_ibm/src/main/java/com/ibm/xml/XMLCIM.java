package com.ibm.xml;

/**
* <p>This class provides a cim xml escape function.
* Converts \n and \t to literal escape sequences, &lt;, &gt;, &amp;, quotes and
* apostrophes to entities, and characters of 128 and above to &amp;#nnn; form. A backslash
* that would otherwise be read back as part of such a sequence is doubled.
* All other characters are kept as they are.
*/
public class XMLCIM
{
	
	/**
	 * One shared instance; its reusable buffer is why both methods are synchronized.
	 */
	public static XMLCIM xmlCIMEscape = new XMLCIM();

	private int bufSize = 0;
	private char[] newValue;

	/**
     * Converts a Java String to its XML Text equivalent
     */
	public synchronized String XMLEscape(String in)
	{
		int i,j;
		
		int out = 0;		
		char values[];
		char ch;
		boolean noconv = true;
		
		if (in == null)
			return null;

		in = in.trim();
		values = in.toCharArray();
		// If the buffer cannot hold the longest possible output create a new buffer
		if (values.length * 8 + 1 > bufSize)
		{
			bufSize = 8 * values.length + 1;
			newValue = new char[bufSize];
		}
		// Check the String

		for (i=0;i<values.length;i++)
		{
			ch = values[i];
			// Letters and digits are the common case and are copied without further tests.
			if ((ch >= 'a' && ch <= 'z') || (ch >= 'A' && ch <= 'Z') || (ch >= '0' && ch <= '9')) 
			{
				newValue[out++] = ch;
			}
			else if (ch == '\n' )
			{
				newValue[out++] = '\\';
				newValue[out++] = 'n';
				noconv = false;
			}
			else if (ch == '\t' )
			{
				newValue[out++] = '\\';
				newValue[out++] = 't';
				noconv = false;
			}
			else if (ch == '>' )
			{
				newValue[out++] = '&';
				newValue[out++] = 'g';
				newValue[out++] = 't';
				newValue[out++] = ';';
				noconv = false;
			}
			else if (ch == '<' )
			{
				newValue[out++] = '&';
				newValue[out++] = 'l';
				newValue[out++] = 't';
				newValue[out++] = ';';
				noconv = false;
			}
			else if (ch == '&' )
			{
				newValue[out++] = '&';
				newValue[out++] = 'a';
				newValue[out++] = 'm';
				newValue[out++] = 'p';
				newValue[out++] = ';';
				noconv = false;
			}
			else if (ch == '\"' )
			{
				newValue[out++] = '&';
				newValue[out++] = 'q';
				newValue[out++] = 'u';
				newValue[out++] = 'o';
				newValue[out++] = 't';
				newValue[out++] = ';';
				noconv = false;
			}
			else if (ch == '\'' ||ch == '\u2018' || ch == '\u2019' )
			{
				newValue[out++] = '&';
				newValue[out++] = 'a';
				newValue[out++] = 'p';
				newValue[out++] = 'o';
				newValue[out++] = 's';
				newValue[out++] = ';';
				noconv = false;
			}
			else if (ch == '\\' && i + 1 < values.length && "nt\\\n\t".indexOf(values[i + 1]) >= 0)
			{
				// Doubled, so unescape does not read it as the start of \n, \t or \\.
				newValue[out++] = '\\';
				newValue[out++] = '\\';
				noconv = false;
			}
			else if (ch < 128) 
			{
				newValue[out++] = ch;
			}
			else
			{
				// Convert to &#nnnnn; form for chars >= 128
				newValue[out++] = '&';
				newValue[out++] = '#';
				char[] chValArr = String.valueOf((int)ch).toCharArray();
				for (j=0; j < chValArr.length; j++)
					newValue[out++]	= chValArr[j];
				newValue[out++] = ';';
								noconv = false;
			}
		}
		// When nothing needed escaping, the trimmed input itself is returned without copying the
		// buffer.
		if (noconv)
		{
			return in;
		}
		// Terminate the buffer with a null character
		newValue[out++] = '\0';
		// out - 1 leaves the '\0' terminator out of the result.
		return new String(newValue,0,out - 1);	
	}
	
	/**
	 * This method will convert the literal escape sequences \n,
	 * \t and \\ to their real values.
	 * 
	 * @param text The original text
	 * @return The converted text
	 * 
	 */
    public synchronized String xmlCIMUnescape(String text)
    {
		int i;
		int v;
		
		int out = 0;		
		char values[];
		char ch;
		boolean changed = false;
		
		if (text == null)
			return text;

		text = text.trim();
		values = text.toCharArray();
		// If the value array is larger than the buffer create a new buffer
		if (values.length * 5 + 1 > bufSize)
		{
			bufSize = 5 * values.length + 1;
			newValue = new char[bufSize];
		}
		// Check the String

		for (i=0;i<values.length;i++)
		{
			ch = values[i];
			if (ch == '\n')
				changed = true;
			else if (ch == '\n')
				changed = true;
			else if (ch == '\\' && i + 1 < values.length)
			{
				v = i + 1;
				if (values[v] == 'n')
				{
					changed = true;
					newValue[out++] = '\n';
				}
				else if (values[v] == 't')
				{
					changed = true;
					newValue[out++] = '\t';
				}
				else if (values[v] == '\\')
				{
					changed = true;
					newValue[out++] = '\\';
				}
				else
				{
					newValue[out++] = '\\';
					newValue[out++] = values[v];
				}
				// Skips the char after the backslash, which has already been handled.
				i++;
			}
			else
				newValue[out++] = ch;
		}
		// With no \n, \t or \\ sequence found, the trimmed input is returned as is.
		if (!changed)
			return text;
		// Terminate the buffer with a null character
		newValue[out++] = '\0';
		return new String(newValue,0,out - 1);	
    }	
}
