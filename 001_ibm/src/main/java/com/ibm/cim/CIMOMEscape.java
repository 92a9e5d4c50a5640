/*
 * Adds and removes backslash escapes for backslashes and double quotes. Both methods work in one
 * static char buffer and lock on syncPoint, so only one conversion runs at a time. When nothing
 * changes, the original String is returned.
 */
package com.ibm.cim;

public class CIMOMEscape
{
	private static int bufSize = 0;
	private static char newValue[] = null;
	private static Integer syncPoint = new Integer(0);
	public static String escape(String inString)
	{
		int out = 0;
		char ch;
		boolean noconv = true; 

		if (inString == null)
			return null; 

		synchronized(syncPoint) 
		{
			char values[] = inString.toCharArray();
	        // The buffer holds five chars per input char plus one and never shrinks. Escaping
	        // needs at most two chars per input char plus the terminator.
	        if (values.length*5+1 > bufSize )
	        {
	        	 bufSize = values.length*5+1;
	        	 newValue = new char[bufSize];
	        }
	        
	        for (int i=0;i<values.length; i++)
	        {
	        	 ch = values[i];
	        	// only backslash and double quote are escaped
	        	if (ch == '\\')
	        	{
	        		newValue[out++] = '\\';
	        		newValue[out++] = ch;
	        		noconv = false;
	        	}
	        	else if (ch == '"')
	        	{
	        		newValue[out++] = '\\';
	        		newValue[out++] = '"';
	        		noconv = false;
	        	}
	        	else
	        	{
	        		newValue[out++] = ch;
	        	}
	        }
	        if (noconv)
	        	return inString;
		 
	        // The terminator is written and then left out through out-1, so the result holds
	        // exactly the converted characters.
	        newValue[out++] = '\0';
	        return new String(newValue, 0, out-1);    
		}

	}

	public static String unEscape(String inString)
	{
		int out = 0;
		boolean noconv = true; 

		if (inString == null)
			return null; 

		synchronized(syncPoint)
		{
			char values[] = inString.toCharArray();
	        if (values.length*5+1 > bufSize )
	        {
	        	 bufSize = values.length*5+1;
	        	 newValue = new char[bufSize];
	        }

	        for (int i=0;i<values.length; i++)
	        {
	        	 // A backslash is dropped and the next character is copied literally, so a\"b
	        	 // becomes a"b. A trailing lone backslash is dropped but still counts as a change.
	        	 if (values[i] == '\\')
	        	 {
	        	 	if (i+1<values.length)
	        	 		newValue[out++] = values[++i];
					noconv=false;
	        	 }
	        	 else
	        	 {
	        	 	newValue[out++] = values[i];
	        	 }
	        }

	        if (noconv)
	        	return inString;

	        newValue[out++] = '\0';
	        return new String(newValue, 0, out-1);    
		}
	}


}
