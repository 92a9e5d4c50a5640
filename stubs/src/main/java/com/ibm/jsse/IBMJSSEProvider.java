package com.ibm.jsse;

/**
 * Stand-in for com.ibm.jsse.IBMJSSEProvider of IBM's JSSE; not the real library. It is the same
 * "IBMJSSE" provider as JSSEProvider, under the class name CIMNameSpace loads.
 */
public class IBMJSSEProvider extends JSSEProvider
{
	public IBMJSSEProvider ()
	{
	}
}
