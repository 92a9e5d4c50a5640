package com.ibm.cimom;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import com.ibm.cim.CIMClass;
import com.ibm.cim.CIMDataType;
import com.ibm.cim.CIMException;
import com.ibm.cim.CIMInstance;
import com.ibm.cim.CIMMethod;
import com.ibm.cim.CIMNameSpace;
import com.ibm.cim.CIMObjectPath;
import com.ibm.cim.CIMParameter;
import com.ibm.cim.CIMProperty;
import com.ibm.cim.CIMQualifier;
import com.ibm.cim.CIMValue;
import com.ibm.cim.CIMClient;

/**
 * Gathers classes from a client into association and non-association lists. Each class is listed
 * after its superclass and the classes its references name, and its qualifiers are cut down to the
 * table below.
 */
public class Miner {
    private CIMClient _client;
    private Vector _nonAssocClasses = new Vector();
    private Vector _assocClasses = new Vector();
    /**
     * Names of classes mined or being mined; checked before fetching or mining a class again.
     */
    private Hashtable _allClassNames = new Hashtable();
    /**
     * Looked up with the lowercased qualifier name, so a key only matches when it is all
     * lowercase.
     */
    private Hashtable _validQualifier = new Hashtable();
    
	public Miner(CIMClient client) {
		_client = client;
		
		initQualifierTable();
	}
	
	public void mineClasses() throws CIMException {
		// Each enumerated class is mined inside its own try, so one failure skips only that class.
		// The names are enumerated and each class is fetched with getClass, which asks for the class
		// origins (enumClass does not) that MOFFormatter tells the local properties and methods by.
		CIMObjectPath cop = new CIMObjectPath((String)null, _client.getNameSpace().getNameSpace());
		Enumeration classEnum = _client.enumClassNames(cop, true);
		while( classEnum.hasMoreElements() ) {
			try {
				CIMClass oneClass = _client.getClass((CIMObjectPath)classEnum.nextElement(), false);
				mineOneClass(oneClass);
			}
			catch( Exception e ) {
				e.printStackTrace();
			}
		}
	}
	
	public Vector getNonAssocClasses() {
		return _nonAssocClasses;
	}
	
	public Vector getAssocClasses() {
		return _assocClasses;
	}
	
	private void initQualifierTable() {
        /** ABSTRACT qualifier */
        _validQualifier.put("abstract", "abstract");
        /** AGGREGATE qualifier */
        _validQualifier.put("aggregate", "aggregate");
        /** AGGREGATION qualifier */
        _validQualifier.put("aggregation", "aggregation");
        /** ALIAS qualifier */
        _validQualifier.put("alias", "alias");
        /** ARRAYTYPE qualifier */
        _validQualifier.put("arraytype", "arraytype");
        /** ASSOCIATION qualifier */
        _validQualifier.put("association", "association");
        /** BITMAP qualifier */
        _validQualifier.put("bitmap", "bitmap");
        /** BITVALUES qualifier */
        _validQualifier.put("bitvalues", "bitvalues");
        /** COMPOSITION qualifier */
        _validQualifier.put("composition", "composition");
        /** COUNTER qualifier */
        _validQualifier.put("counter", "counter");
        /** DELETE qualifier */
        _validQualifier.put("delete", "delete");
        /** DEPRECATED qualifier */
        _validQualifier.put("deprecated", "deprecated");
        /** DESCRIPTION qualifier */
        _validQualifier.put("description", "description");
        /** DISPLAYNAME qualifier */
        _validQualifier.put("displayname", "displayname");
        /** DN qualifier */
        _validQualifier.put("dn", "dn");
        /** EMBEDDEDINSTANCE qualifier */
        _validQualifier.put("embeddedinstance", "embeddedinstance");
        /** EMBEDDEDOBJECT qualifier */
        _validQualifier.put("embeddedobject", "embeddedobject");
        /** EXCEPTION qualifier */
        _validQualifier.put("exception", "exception");
        _validQualifier.put("expensive", "expensive");
        /** EXPERIMENTAL qualifier */
        _validQualifier.put("experimental", "experimental");
        _validQualifier.put("gauge", "gauge");
        _validQualifier.put("ifdeleted", "ifdeleted");
        /** IN qualifier */
        _validQualifier.put("in", "in");
        /** INDICATION qualifier */
        _validQualifier.put("indication", "indication");
        /** INVISIBLE qualifier */
        _validQualifier.put("invisible", "invisible");
        /** KEY qualifier */
        _validQualifier.put("key", "key");
        /** LARGE qualifier */
        _validQualifier.put("large", "large");
        /** MAPPINGSTRINGS qualifier */
        _validQualifier.put("mappingstrings", "mappingstrings");
        /** MAX qualifier */
        _validQualifier.put("max", "max");
        /** MAXLEN qualifier */
        _validQualifier.put("maxlen", "maxlen");
        /** MAXVALUE qualifier */
        _validQualifier.put("maxvalue", "maxvalue");
        /** MIN qualifier */
        _validQualifier.put("min", "min");
        /** MINLEN qualifier */
        _validQualifier.put("minlen", "minlen");
        /** MINVALUE qualifier */
        _validQualifier.put("minvalue", "minvalue");
        /** MODELCORRESPONDENCE qualifier */
        _validQualifier.put("modelcorrespondence", "modelcorrespondence");
        /** NONLOCAL qualifier */
        _validQualifier.put("nonlocal", "nonlocal");
        /** NONLOCALTYPE qualifier */
        _validQualifier.put("nonlocaltype", "nonlocaltype");
        /** NULLVALUE qualifier */
        _validQualifier.put("nullvalue", "nullvalue");
        /** OCTETSTRING qualifier */
        _validQualifier.put("octetstring", "octetstring");
        /** OUT qualifier */
        _validQualifier.put("out", "out");
        /** OVERRIDE qualifier */
        _validQualifier.put("override", "override");
        _validQualifier.put("propagated", "propagated");
        /** PROPERTYUSAGE qualifier */
        _validQualifier.put("propertyusage", "propertyusage");
        /** PROVIDER qualifier */
        _validQualifier.put("provider", "provider");
        /** READ qualifier */
        _validQualifier.put("read", "read");
        _validQualifier.put("required", "required");
        _validQualifier.put("revision", "revision");
        /** SCHEMA qualifier */
        _validQualifier.put("schema", "schema");
        /** SOURCE qualifier */
        _validQualifier.put("source", "source");
        /** SOURCETYPE qualifier */
        _validQualifier.put("sourcetype", "sourcetype");
        /** STATIC qualifier */
        _validQualifier.put("static", "static");
        /** SYNTAX qualifier */
        _validQualifier.put("syntax", "syntax");
        /** SYNTAXTYPE qualifier */
        _validQualifier.put("syntaxtype", "syntaxtype");
        /** TERMINAL qualifier */
        _validQualifier.put("terminal", "terminal");
        /** TRIGGERTYPE qualifier */
        _validQualifier.put("triggertype", "triggertype");
        /** UNITS qualifier */
        _validQualifier.put("units", "units");
        /** UNKNOWNVALUES qualifier */
        _validQualifier.put("unknownvalues", "unknownvalues");
        /** UNSUPPORTEDVALUES qualifier */
        _validQualifier.put("unsupportedvalues", "unsupportedvalues");
        /** VALUEMAP qualifier */
        _validQualifier.put("valuemap", "valuemap");
        /** VALUES qualifier */
        _validQualifier.put("values", "values");
        /** VERSION qualifier */
        _validQualifier.put("version", "version");
        _validQualifier.put("weak", "weak");
        /** WRITE qualifier */
        _validQualifier.put("write", "write");
	}
	
	/** 
	 * If a class is already mined, nothing is done.
	 * Otherwise its name is recorded, its superclass and referenced classes are mined,
	 * then the class itself is listed.
	 * @param oneClass
	 */
	private void mineOneClass(CIMClass oneClass) throws CIMException {
		// The name is recorded before the superclass and the referenced classes are mined, so a
		// class referring to itself or to a class referring back is not mined again. The class is
		// listed after them, which puts dependencies earlier in both lists.
		if( oneClass != null && _allClassNames.get(oneClass.getName()) == null ) {
			_allClassNames.put(oneClass.getName(), oneClass.getName());
			mineSuperClass(oneClass);
			mineProperties(oneClass);
			mineMethods(oneClass);
			// Runs before isAssociation is consulted below, so a class given the qualifier here is
			// sorted as an association.
			checkAssocQualifier(oneClass);
			filterQualifier(oneClass);
			
			if( oneClass.isAssociation() ) _assocClasses.add(oneClass);
			else _nonAssocClasses.add(oneClass);
			System.out.println("Mined class:" + oneClass.getName() + "!");
		}
	}
	
	/**
	 * add the association qualifier to a class with a reference property
	 * @param oneClass
	 */
	private void checkAssocQualifier(CIMClass oneClass) {
		boolean association = false;
		for( int i = 0; i < oneClass.getAllProperties().size(); i++ ) {
			CIMProperty prop = (CIMProperty)oneClass.getAllProperties().get(i);
			// A single reference-typed property is enough.
			if( prop.getType().getType() == CIMDataType.REFERENCE ) {
				association = true;
				break;
			}
		}
		
		// The class read from XML never has its association flag set: it is taken from the
		// Association qualifier here, and set with the qualifier added below.
		oneClass.setIsAssociation(oneClass.getQualifier("association") != null);
		if( association == true && oneClass.isAssociation() == false ) { // correct the qualifier!
			CIMQualifier qua = new CIMQualifier("association");
			qua.setValue(new CIMValue(new Boolean(true), new CIMDataType(CIMDataType.BOOLEAN)));
			oneClass.addQualifier(qua);
			oneClass.setIsAssociation(true);
		}
	}
	
	/**
	 * filter the qualifier
	 * @param oneClass
	 */
	private void filterQualifier(CIMClass oneClass) {
		Vector quals = oneClass.getQualifiers();
        // Walks from the end so removals do not shift entries still to be visited.
        for( int i = quals.size()-1; i >= 0; i-- ) {
        	CIMQualifier qua = (CIMQualifier)quals.get(i);
        	// Provider is dropped only from class qualifiers. On properties, methods and
        	// parameters it stays, since it is in the table.
        	if( qua.getName().equalsIgnoreCase("Provider") ) {
        		quals.remove(qua);
        	}
        	else if( qua.getName().equalsIgnoreCase("Description")) {
        		// At every level, Description text is replaced by the element's own name.
        		qua.setValue(new CIMValue(oneClass.getName(), new CIMDataType(CIMDataType.STRING)));
        	}
        	else if( _validQualifier.get(qua.getName().toLowerCase()) == null ) {
        		quals.remove(qua);
        	}
        }
            
        for( int i = 0; i < oneClass.getAllProperties().size(); i++ ) {
        	CIMProperty prop = (CIMProperty)oneClass.getAllProperties().get(i);
        	quals = prop.getQualifiers();
        	for( int j = quals.size()-1; j >= 0; j-- ) {
            	CIMQualifier qua = (CIMQualifier)quals.get(j);
	        	if( qua.getName().equalsIgnoreCase("Description")) {
	        		qua.setValue(new CIMValue(prop.getName(), new CIMDataType(CIMDataType.STRING)));
	        	}
	        	else if( _validQualifier.get(qua.getName().toLowerCase()) == null ) {
	        		quals.remove(qua);
	        	}
        	}
        }

        for( int i = 0; i < oneClass.getAllMethods().size(); i++ ) {
        	CIMMethod method = (CIMMethod)oneClass.getAllMethods().get(i);
        	quals = method.getQualifiers();
        	for( int j = quals.size()-1; j >= 0; j-- ) {
	            CIMQualifier qua = (CIMQualifier)quals.get(j);
	        	if( qua.getName().equalsIgnoreCase("Description")) {
	        		qua.setValue(new CIMValue(method.getName(), new CIMDataType(CIMDataType.STRING)));
	        	}
	        	else if( _validQualifier.get(qua.getName().toLowerCase()) == null ) {
	        		quals.remove(qua);
	        	}
            }
        	
            for( int j = 0; j < method.getParameters().size(); j++ ) {
            	CIMParameter param = (CIMParameter)method.getParameters().get(j);
            	quals = param.getQualifiers();
            	for( int k = quals.size()-1; k >= 0; k-- ) {
                	CIMQualifier qua = (CIMQualifier)quals.get(k);
		        	if( qua.getName().equalsIgnoreCase("Description")) {
		        		qua.setValue(new CIMValue(param.getName(), new CIMDataType(CIMDataType.STRING)));
		        	}
		        	else if( _validQualifier.get(qua.getName().toLowerCase()) == null ) {
		        		quals.remove(qua);
		        	}
            	}
            }
        }
	}
	
	/**
	 * mine superclass
	 * @param oneClass
	 */
	private void mineSuperClass(CIMClass oneClass) throws CIMException {
		String superClassName = oneClass.getSuperClass();
		// The superclass is fetched from the server by name and mined first, unless it is already
		// recorded.
		if( superClassName != null && _allClassNames.get(superClassName) == null ) {
			CIMObjectPath cop = new CIMObjectPath(superClassName, _client.getNameSpace().getNameSpace());
			CIMClass superClass = _client.getClass(cop,false);
			mineOneClass(superClass);
		}
	}
	
	/**
	 * mine properties
	 * @param oneClass
	 */
	private void mineProperties(CIMClass oneClass) throws CIMException {
		for( int i = 0; i < oneClass.getAllProperties().size(); i++ ) {
			CIMProperty prop = (CIMProperty)oneClass.getAllProperties().get(i);
			// The class each reference property points to is mined first.
			if( prop.isReference() ) {
				String refClassName = prop.getType().getRefClassName();
				if( refClassName != null && _allClassNames.get(refClassName) == null ) {
					CIMObjectPath cop = new CIMObjectPath(refClassName, _client.getNameSpace().getNameSpace());
					CIMClass refClass = _client.getClass(cop,false);
					mineOneClass(refClass);
				}
			}
		}
	}
	
	/**
	 * mine methods
	 * @param oneClass
	 */
	private void mineMethods(CIMClass oneClass) throws CIMException {
		// getMethods keeps only the methods whose origin names this class, and a method read from
		// the server may carry an empty origin: all methods are gone through.
		for( int i = 0; i < oneClass.getAllMethods().size(); i++ ) {
			CIMMethod method = (CIMMethod)oneClass.getAllMethods().get(i);
			
			// Gives a method without qualifiers a Description. filterQualifier later sets its text
			// to the method name again.
			checkQualifier(method);
			
			for( int j = 0; j < method.getParameters().size(); j++ ) {
				CIMParameter param = (CIMParameter)method.getParameters().get(j);
				// Classes named by reference parameters are mined before this class is recorded.
				if( param.getType().isReferenceType() ) {
					String refClassName = param.getType().getRefClassName();
					if( refClassName != null && _allClassNames.get(refClassName) == null ) {
						CIMObjectPath cop = new CIMObjectPath(refClassName, _client.getNameSpace().getNameSpace());
						CIMClass refClass = _client.getClass(cop,false);
						mineOneClass(refClass);
					}
				}
			}
		}
	}
	
	/**
	 * if the element has no qualifiers,
	 * add a Description qualifier holding the element name.
	 * @param oneElement CIMMethod
	 */
	private void checkQualifier(CIMMethod oneElement) {
		if( (oneElement.getQualifiers() == null) || 
			(oneElement.getQualifiers().size() == 0) ) {
			CIMQualifier qualifier = new CIMQualifier();
			qualifier.setName("Description");
			qualifier.setValue(new CIMValue(oneElement.getName()));
			oneElement.getQualifiers().addElement(qualifier);
		}
	}

    /**
     * Prints every CIM_namespace instance from the server on the host named by the system property
     * cimom.host (host or host:port, localhost by default). It does not use Miner.
     */
    public static void main(String[] args) {
    	try {
    		CIMNameSpace ns = new CIMNameSpace("http://" + System.getProperty("cimom.host", "localhost"), "interop");
    		CIMClient cimClient = new CIMClient(ns, "a", "a");
    		Enumeration enumeration = cimClient.enumInstances(new CIMObjectPath("CIM_namespace", ns.getNameSpace()),true,false);
    		while( enumeration.hasMoreElements() ) {
    			CIMInstance inst = (CIMInstance)enumeration.nextElement();
    			System.out.println(inst);
    		}

    	}
    	catch( Exception e ) {
    		e.printStackTrace();
    	}
    }
}
