package com.ibm.cim;

import com.ibm.xml.XMLNode;
import com.ibm.xml.XMLParameters;

import java.net.MalformedURLException;
import java.util.Vector;

import org.w3c.dom.Node;

/**
* A CIMParameter represents a parameter of a method.
* 
* <P>
* The class CIMParameter represents the PARAMETER, PARAMETER.ARRAY, 
* PARAMETER.REFERENCE and PARAMETER.REFARRAY elements of the DTD.
*/
public class CIMParameter extends CIMElement implements Cloneable {
        /**
         * Stays null for a parameter built by a name-only constructor, and toXml then throws.
         */
        private CIMDataType datatype;
        private Vector qualifiers;

	/**
	* Default constructor.
	*/
        public CIMParameter() { 
                super(""); 
                qualifiers = new Vector(); 
        }

	/**
	* Constructor for a parameter.
        * @param name Name of the parameter.
	*/
        public CIMParameter(String name) {
                super(name);
                qualifiers = new Vector();
        }

        /**
        * Construct a <code>CIMParameter</code> from an XML DOM element.
        * @param node The node in the DOM tree representing either "PARAMETER",
	* "PARAMETER.REFERENCE", "PARAMETER.ARRAY" or "PARAMETER.REFARRAY" in the
	* DTD.
        * @exception InstantiationError if the node is not a parameter node
        * or cannot be decoded
        */
        public CIMParameter(Node node) {
		// Only the four parameter element kinds are accepted; anything else fails before a field
		// is set.
		XMLNode qnode = XMLNode.getXMLNode(node);
		int paramToken = qnode.getToken();
		if ( paramToken != XMLNode.XML_ELEMENT_PARAMETER &&
			 paramToken != XMLNode.XML_ELEMENT_PARAMETER_REFERENCE &&
			 paramToken != XMLNode.XML_ELEMENT_PARAMETER_ARRAY &&
			 paramToken != XMLNode.XML_ELEMENT_PARAMETER_REFARRAY) {
			throw new InstantiationError("Not a parameter node");
		}
		try {
        	String parameterName = qnode.getAttribute(XMLParameters.paramName);
			setName(parameterName);

        	if (paramToken == XMLNode.XML_ELEMENT_PARAMETER){ 
				String cimType = qnode.getAttribute(XMLParameters.paramTypeAssign);
				datatype = CIMDataType.getDataType(cimType);
			} else if (paramToken == XMLNode.XML_ELEMENT_PARAMETER_REFERENCE){ 
				// For the reference forms, the type is built from the REFERENCECLASS attribute
				// instead of TYPE.
				String cimType = qnode.getAttribute(XMLParameters.paramReferenceClass);
				datatype = new CIMDataType(cimType);
			} else if (paramToken == XMLNode.XML_ELEMENT_PARAMETER_ARRAY){
				String cimType = qnode.getAttribute(XMLParameters.paramTypeAssign);
				datatype = CIMDataType.getDataType(cimType);
        		String arraySize = qnode.getAttribute(XMLParameters.paramArraySize);
				// ARRAYSIZE must parse as a decimal integer. A bad value throws
				// NumberFormatException, which is not turned into InstantiationError. Without
				// ARRAYSIZE, the element type is converted to its array type.
				if (arraySize != null) {
					datatype = new CIMDataType(CIMDataType.findArrayType(datatype.getType()), 
						new Integer(arraySize).intValue());
				} else {
					datatype = new CIMDataType(CIMDataType.findArrayType(datatype.getType()));
				}
			} else if (paramToken == XMLNode.XML_ELEMENT_PARAMETER_REFARRAY){ 
				String cimType = qnode.getAttribute(XMLParameters.paramReferenceClass);
				datatype = new CIMDataType(cimType);
        		String arraySize = qnode.getAttribute(XMLParameters.paramArraySize);
				if (arraySize != null) {
					datatype = new CIMDataType(CIMDataType.findArrayType(datatype.getType()), 
						new Integer(arraySize).intValue());
				} else {
					datatype = new CIMDataType(CIMDataType.findArrayType(datatype.getType()));
				}
			} else {
				throw new CIMException(CIMException.CIM_ERR_INVALID_PARAMETER, "Could not decode parameter");
			}
				
        	qualifiers = new Vector();
        	// Only the leading QUALIFIER children are read; the scan stops at the first child of
        	// any other kind.
        	qnode = qnode.getChild();
        	while (qnode != null && qnode.getToken() == XMLNode.XML_ELEMENT_QUALIFIER) {
            	qualifiers.addElement(new CIMQualifier(qnode));
                qnode = qnode.getNext();
        	}

		} catch (CIMException ce) {
			// Any CIMException, including one from a qualifier, is reported as InstantiationError
			// with this generic message.
			throw new InstantiationError("Not a parameter node");
		}
        }
	
	/**
        * Get the datatype of the <code>CIMParameter</code>.
	*
	* @return The datatype of the <code>CIMParameter</code>.	
	*/
	public CIMDataType getType() {
		return datatype; 
	}

	/**
	* Set the datatype of the <code>CIMParameter</code>.
	*
	* @param type The datatype of the <code>CIMParameter</code>.	
	*/
	public void setType(CIMDataType type) {
		datatype = type; 
	}

 	/**
	* Get the qualifiers for a <code>CIMParameter</code>. The
	* qualifiers are contained in a vector.
	*
        * @return Vector of CIMQualifier objects representing the
        * qualifiers for this CIMParameter.
	*/
        public Vector getQualifiers() { 
                return qualifiers; 
        }
    
    
    	/**
     	* Sets the vector of qualifiers for this CIMParameter.
     	* The vector is ignored if it holds anything other than CIMQualifier objects.
    	*
     	* @param qualifiers Vector of CIMQualifier objects representing
	* the qualifiers for this CIMParameter.
    	*/
    	public void setQualifiers(Vector qualifiers) {
            // An empty vector passes the check and replaces the current qualifiers.
            for (int i = 0; i < qualifiers.size(); i++) {
                if (!(qualifiers.elementAt(i) instanceof CIMQualifier))
                    return;
            }
            this.qualifiers = qualifiers;
    	}
 
	/**
	* Get a single qualifier for a <code>CIMParameter</code>.
	*
	* @param qName Name of the qualifier to get.
        * @return <code>CIMQualifier</code> object representing the
        * qualifier.
	*/
    	public CIMQualifier getQualifier(String qName) {
		// Names are matched without case. The first match wins, and null means there is no such
		// qualifier.
		for (int i = 0; i < qualifiers.size(); i++) {
			CIMQualifier qualifier = (CIMQualifier)qualifiers.elementAt(i);
			if (qualifier.getName().equalsIgnoreCase(qName))
				return qualifier;
		}
		return null;
    	}
    
	/**
	* Gets the size of the CIMParameter (if it is a string or array)
	*
	* @return int Size of CIMParameter.
	*/
	public int getSize() {
		return datatype.getSize();
	}

	/**
        * Copies the CIMParameter; the qualifier vector is new, its
        * elements and the datatype are shared.
        *
        * @return the CIMParameter.
        */
	public Object clone() {
		CIMParameter cimParameter = new CIMParameter();
		cimParameter.datatype = datatype;
		cimParameter.name = name;
		cimParameter.identifier = identifier;
		Vector qVect = new Vector();
		for (int i = 0; i < qualifiers.size(); i++)
			qVect.addElement(qualifiers.elementAt(i));
		cimParameter.qualifiers = qVect;
		return cimParameter;
	}

	/** 
	* Return String containing the "MOF" representation of a CIMParameter. 
	* "MOF" means the representation as used in the Managed Object Format 
	* <br>
	* For example, the returned value might look like:
	* <br>
	* <code>&#091; IN &#093; uint32 myParameter</code>
	*
	* @return String in MOF format.
	* @see CIMQualifier
	*/
	public String toMOF() {
		String ret = new String();

                // Example: two qualifiers give [q1,q2], followed directly by the type, a space and
                // the name. With no qualifiers, only the type and name are written.
                if (qualifiers != null && qualifiers.size() > 0) {
                    ret = ret.concat("[");
		    for (int i = 0; i < qualifiers.size(); i++) {
			CIMQualifier nq = (CIMQualifier) qualifiers.elementAt(i);
                        if (i > 0) {
                           ret = ret.concat(",");
                        }
                        ret = ret.concat(nq.toMOF());
		    }
		    ret = ret.concat("]");
                }

		ret = ret.concat(datatype.toMOF());
                ret = ret.concat(" ");
                ret = ret.concat(getName());

                return ret;
	}
	/** 
 	 * Return String containing the XML DTD representation of a parameter. 
 	* For example, the returned value might look like:
 	* <br>
 	* <code>&#060;PARAMETER.ARRAY TYPE="uint32" NAME="myParameter"&#062;</code>
 	*
 	* @return String in XML format.
 	* @exception MalformedURLException No name or datatype
 	*/

	public String toXml() throws MalformedURLException {
        StringBuffer text = new StringBuffer();
        String cimName = getName();
        StringBuffer qualifierText = new StringBuffer();

        if (cimName == null)
            throw new MalformedURLException("parameter must have name");
        if (qualifiers != null) {
         	int tsize = qualifiers.size();
          for (int i = 0; i < tsize; i++) {
          	CIMQualifier cq = (CIMQualifier) qualifiers.elementAt(i);
			qualifierText.append(cq.toXml());
		  }
		}

        if (datatype == null)
            throw new MalformedURLException("parameter must have datatype");
        boolean isArray = datatype.isArrayType();
        String cimType;
        // For arrays, TYPE names the element type, found from the array type code.
        if (isArray) {
		cimType = CIMDataType.getPredefinedType(CIMDataType.findSimpleType(datatype.getType())).toXml();
        } else
            cimType = datatype.toXml();
        if (cimType == null)
            throw new MalformedURLException("parameter must have string datatype thats not null");
        if (datatype.isReferenceType()) {
            // REFERENCECLASS is left out when the type has no class name.
            String classref=datatype.getRefClassName();
            if(classref!=null) classref="REFERENCECLASS=\""+classref+"\"";
            else classref="";

            if (isArray) {
                // A size of -1 means no fixed size, so ARRAYSIZE is left out.
                if (datatype.getSize()==-1)
                    text.append("<PARAMETER.REFARRAY "+classref+" NAME=\""+cimName+"\">" + qualifierText + "</PARAMETER.REFARRAY>");
                else
                    text.append("<PARAMETER.REFARRAY "+classref+" NAME=\""+cimName+"\"" + " ARRAYSIZE=\"" + datatype.getSize() + "\">" + qualifierText + "</PARAMETER.REFARRAY>");
            } else {
                	text.append("<PARAMETER.REFERENCE "+classref+" NAME=\"" + cimName + "\">" + qualifierText + "</PARAMETER.REFERENCE>");
            }
        } else if (isArray) {
            // Same size rule as for reference arrays.
            if (datatype.getSize()==-1)
                text.append("<PARAMETER.ARRAY " + "TYPE=\"" + cimType + "\" NAME=\"" + cimName + "\">" + qualifierText + "</PARAMETER.ARRAY>");
            else
                text.append("<PARAMETER.ARRAY TYPE=\"" + cimType + "\" NAME=\"" + cimName + "\"" + " ARRAYSIZE=\"" + datatype.getSize() + "\">" + qualifierText + "</PARAMETER.ARRAY>");
        } else
            text.append("<PARAMETER TYPE=\"" + cimType + "\"  NAME=\"" + cimName + "\"" + ">" + qualifierText + "</PARAMETER>");

        return text.toString();
    }


}
