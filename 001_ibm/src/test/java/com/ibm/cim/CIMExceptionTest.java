package com.ibm.cim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.ibm.xml.XMLError;

import org.junit.Test;

/** CIMException codes and texts, and the client failing with one. */
public class CIMExceptionTest
{
	@Test
	public void unmappedCodesInsideTheTable()
	{
		CIMException[] all = { new CIMException(CIMException.CIM_ERR_LOW_ON_MEMORY),
			new CIMException(CIMException.XMLERROR, "XMLGetInstance.getInstance", "Need <INSTANCENAME>"),
			new CIMException("en", CIMException.XMLERROR) };
		for (CIMException ce : all)
			assertEquals(XMLError.XML_ERR_FAILED, ce.getXmlCode());
		assertEquals("Out of memory", all[0].getID());
	}

	@Test
	public void xmlCodeOfTheGivenId()
	{
		CIMException ce = new CIMException(CIMException.CIM_ERR_NOT_FOUND);
		assertEquals(XMLError.XML_ERR_INDICATION_NOT_COLLECTED, ce.getXmlCode("23"));
		assertEquals(XMLError.XML_ERR_NOT_FOUND, ce.getXmlCode("6"));
		assertEquals(-1, ce.getXmlCode("20"));
	}

	@Test
	public void clientWithoutNameSpaceFailsWithCIMException()
	{
		try {
			new CIMClient().getInstance(new CIMObjectPath("Demo_Disk"), false);
			fail();
		} catch (CIMException ce) {
			assertEquals("Not bound to a cimom", ce.getParams()[0]);
		}
	}
}
