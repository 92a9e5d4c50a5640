/*
 * Runs WQL queries over CIM-XML as the ExecQuery operation. On the server, execute parses the
 * query with WQLParser and gets candidate instances of the single FROM class from the CIMOMHandle.
 * It tests each instance against the WHERE clause, applies the select list and prints the matches
 * as VALUE.OBJECT. On the client, execQuery sends the query and expects a flat list of
 * VALUE.OBJECT elements, each holding an INSTANCE.
 */
package com.ibm.xml;

import com.ibm.cim.CIMException;
import com.ibm.cim.CIMInstance;
import com.ibm.cim.CIMObjectPath;
import com.ibm.cimom.CIMOMHandle;
import com.ibm.cimom.util.SimpleEnum;
import com.ibm.http.HTTPOutput;
import com.ibm.http.HTTPWriter;
import com.ibm.query.FromExp;
import com.ibm.query.NonJoinExp;
import com.ibm.query.QueryExp;
import com.ibm.query.SelectList;
import com.ibm.query.WQLParser;

import java.net.MalformedURLException;
import java.util.Enumeration;
import java.util.Vector;

public class XMLExecQuery extends XMLClass {
	static String commandName = "ExecQuery";

	/**
	 * Language names with matching int codes. execute accepts only WBEMSQL1, whose code is 0.
	 */
	static final String WQL1_LANGUAGE = "WBEMSQL1";
	static final String WQL2_LANGUAGE = "WBEMSQL2";
	static final String WQL3_LANGUAGE = "WBEMSQL3";
	static final String WQL4_LANGUAGE = "WBEMSQL4";

    public static final int WQL1_LANGUAGE_INT = 0;
    public static final int WQL2_LANGUAGE_INT = 1;
    public static final int WQL3_LANGUAGE_INT = 2;
    public static final int WQL4_LANGUAGE_INT = 3;

	public void execute(HTTPWriter pw, XMLNode node, CIMObjectPath path, CIMOMHandle hdl)
		throws CIMException, MalformedURLException {

		// The default language name "WQL" does not equal WBEMSQL1 even when case is ignored, so a
		// request without QueryLanguage is rejected with CIM_ERR_QUERY_LANGUAGE_NOT_SUPPORTED.
		String queryLanguage = node.extractParameterValue("QueryLanguage", "WQL");
		String query = node.extractParameterValue("Query", "");
		if (!queryLanguage.equalsIgnoreCase(WQL1_LANGUAGE)) {
			throw new CIMException(CIMException.CIM_ERR_QUERY_LANGUAGE_NOT_SUPPORTED,
					"Only the "+WQL1_LANGUAGE+" query language is supported");
		}

		WQLParser p = WQLParser.make(query);
		QueryExp qe = p.getWhereClause();
		SelectList sl = p.getSelectList();
		FromExp fc = p.getFromClause();

		NonJoinExp nj = null;
		// Check that fc is non-join
		if (fc instanceof NonJoinExp) {
			nj = (NonJoinExp)fc;
		}
		else {
			throw new CIMException(CIMException.CIM_ERR_NOT_SUPPORTED, "Only the "+WQL1_LANGUAGE+" query language is supported");
		}

		CIMObjectPath cop = new CIMObjectPath(nj.getTableName(), path.getNameSpace());
		Enumeration e = null;
		// The handle gets the query with language code 0 (WQL1_LANGUAGE_INT). If it returns null,
		// every instance of the FROM class is enumerated instead. In both cases each instance is
		// filtered again by the WHERE clause below.
		e = hdl.execQuery(cop, query, 0);
		if (e == null) {
			e = hdl.enumInstances(cop, true, false);
		}

		while (e.hasMoreElements()) {
			CIMInstance ci = (CIMInstance) e.nextElement();
			ci.getClassName();
			boolean test = qe.apply(ci);
			if (test) {
				if (sl != null) {
					// The select list projects the matching instance before it is printed; without
					// a select list the whole instance is written.
					ci = (CIMInstance)sl.apply(ci);
				}
				pw.println("<VALUE.OBJECT>");
				pw.println(ci.toXml());
				pw.println("</VALUE.OBJECT>");
			}
		}
	} // execute

	public static Enumeration execQuery(HTTPOutput output, CIMObjectPath cop, String query, int ql) throws CIMException {

		Vector params = new Vector();
		SimpleEnum se = new SimpleEnum();

		output.setMethod(commandName);
		// WBEMSQL1 is always sent as the language, and the query text is XML-escaped before it
		// goes into the parameter.
		params.addElement(new Param("QueryLanguage", WQL1_LANGUAGE));
		params.addElement(new Param("Query", XMLCIM.xmlCIMEscape.XMLEscape(query)));
		XMLNode result = XMLOperationGeneric.intrinsicMethod(output, cop, commandName, params);

		// Each response node must be a VALUE.OBJECT whose first child is an INSTANCE, otherwise
		// XMLERROR is thrown. A null response gives an empty enumeration.
		while (result != null) {
			if (result.getToken() != XMLNode.XML_ELEMENT_VALUE_OBJECT) {
				throw new CIMException(CIMException.XMLERROR, "XMLExecQuery.execQuery", "Need <VALUE.OBJECT>");
			}

			XMLNode lresult = result.getChild();
			if (lresult.getToken() != XMLNode.XML_ELEMENT_INSTANCE) {
				throw new CIMException(CIMException.XMLERROR, "XMLExecQuery.execQuery", "Need <INSTANCE>");
			}

			CIMInstance ci = new CIMInstance(lresult);
			se.addElement(ci);
			result = result.getNext();
		} // while

		return (se);
	}
} // XMLExecQuery
