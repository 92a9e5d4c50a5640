package com.ibm.cim;

import com.ibm.xml.XMLNode;
import com.ibm.xml.XMLParameters;

import java.net.MalformedURLException;
import java.util.Vector;

import org.w3c.dom.Node;

/**
 * <P>
 * Defines a CIM Property, and all the serialization to and/or from CIM-XML,
 * and MOF representations.
 * </P>
 * <P>
 * Properties are used to define items like features or characteristics,
 * of a CIM Class. A CIM Property is no more than the definition of the
 * property itself. It does not have the value of the instance it represents
 * nor does it know the instance it is contained in or belongs to. Its goal
 * is to eventually describe only the characteristics and/or features of
 * a class or instance, not actually be the instance.
 * </P>
 * <P>
 * Properties are usually complex or simple descriptions of data types that
 * can represent integer, float, string, date, or references to other instances
 * and can qualified by adding 'qualifiers' to the Property. Qualifiers
 * extend the definition of a CIMProperty, by allowing more descriptive
 * features and characteristics of the property to become known and
 * eventually accessible thru the contained CIMQualifier vector.
 * </P>
 *
 * <UL><B>Property Parts</B>  
 * <LI>CIM Property Name</LI>  
 * <LI>CIM Qualifier vector</LI>  
 * <LI>CIM DataType</LI>  
 * <LI>CIM Value</LI>  
 * </UL>
 *
 * @see CIMClass
 * @see CIMInstance
 * @see CIMQualifier
 *
 * @brief CIM Property representation
 */

public class CIMProperty extends CIMElement implements Comparable
{
	private String origClass;						// CIM Class Origin
	private CIMDataType dataType = null;			// CIM DataType
	private Vector pQualifiers;						// CIM Qualifiers vector
	private CIMValue value = null;					// CIM Value
	private boolean propagated = false;				// CIM Propagated setting
	private String override = null;					// CIM Override Property
	private int sizeDataType = -1;						// The size of the datatype

	public CIMProperty()
		{
			pQualifiers = new Vector();
		}

	public CIMProperty(String name)
		{
			super(name);
			pQualifiers = new Vector();
		}

	public CIMProperty(String name,CIMValue cVal)
		{
			super(name);
			value = cVal;
			// The data type is taken from the value, so cVal must not be null.
			dataType = cVal.getType();
			pQualifiers = new Vector();
		}
		
	public CIMProperty(Node node)
	{
		XMLNode qnode = XMLNode.getXMLNode(node);
		pQualifiers = new Vector();
		
		/* Check to make sure we are dealing with a property type node */
		int token = qnode.getToken();
		// Only PROPERTY, PROPERTY.ARRAY and PROPERTY.REFERENCE elements are accepted, and anything
		// else fails before any attribute is read.
		if ((token != XMLNode.XML_ELEMENT_PROPERTY) && (token !=
			XMLNode.XML_ELEMENT_PROPERTY_ARRAY && (token != 
			XMLNode.XML_ELEMENT_PROPERTY_REF)))
			throw new InstantiationError("Not a property node");
			
		try
		{
			/* Get the attributes of this node */
			String propName = qnode.getAttribute(XMLParameters.paramName);
			String cimType =  qnode.getAttribute(XMLParameters.paramTypeAssign);
			String classOrigin =  qnode.getAttribute(XMLParameters.paramClassOrigin);
		    String propagate =  qnode.getAttribute(XMLParameters.paramPropagated);
		    
		    
		    /* Check to make sure we have been given a name, if not, we cant continue */
			if (propName == null)
				throw new CIMException(CIMException.CIM_ERR_INVALID_PARAMETER,
								"No property name");
		    
		    /* Use the XML attributes to set up various internals of this CimProperty */
			if (token == XMLNode.XML_ELEMENT_PROPERTY_REF)
			{
				// A PROPERTY.REFERENCE ignores TYPE and builds its data type from REFERENCECLASS.
				String refClass = qnode.getAttribute(XMLParameters.paramReferenceClass);
				dataType = new CIMDataType(refClass);
			}
		    else
				if (cimType != null)
				{
					dataType = CIMDataType.getDataType(cimType);
				}
				
			
			// A PROPERTY.ARRAY takes its element type from the data type set just above, so it
			// needs a TYPE attribute. ARRAYSIZE, when present, fixes the size; otherwise the
			// one-argument constructor is used.
			if (token == XMLNode.XML_ELEMENT_PROPERTY_ARRAY)
			{
				// ARRAYSIZE is parsed as a decimal integer. A non-numeric value throws
				// NumberFormatException, which the CIMException handler below does not catch.
				String arraySize = qnode.getAttribute(XMLParameters.paramArraySize);
				if (arraySize != null)
					dataType = new CIMDataType(CIMDataType.findArrayType(dataType.getType()),new Integer(arraySize).intValue());
				else
					dataType = new CIMDataType(CIMDataType.findArrayType(dataType.getType()));
			}

			if (dataType == null)
				 throw new CIMException(CIMException.CIM_ERR_FAILED,
								"Property was null datatype "+propName);		 	
			
			setName(propName);
			if (classOrigin != null)
				setOriginClass(classOrigin);
			// Only a PROPAGATED value of "true", in any case, marks the property propagated. An
			// absent attribute or any other value gives false.
			if ((propagate != null) && (propagate.equalsIgnoreCase("true")))
				this.setPropagated(true);
			else
				this.setPropagated(false);
			
			/* process any of our Qualifier children - if we have any defined */
			for(qnode = qnode.getChild();(qnode != null) &&
			   (qnode.getToken() == XMLNode.XML_ELEMENT_QUALIFIER);
			   qnode = qnode.getNext())
			{
				pQualifiers.addElement(new CIMQualifier(qnode));
			}
		
			/* extract out the Value for this property */
			if (qnode != null) 
			{
				// The qualifier loop above stops at the first child that is not a QUALIFIER, and
				// that child is read as the value whatever its element is. Qualifiers must
				// therefore come before the value.
				CIMValue propValue = new CIMValue(qnode);
				// The parsed value is cast to the declared data type, so the stored value matches
				// what getType() reports.
				value = CIMOMCast.castDataType(propValue,dataType);
			}
		}
		catch(CIMException ce)
		{
			// CIMException is rethrown as an InstantiationError, so callers get an unchecked Error
			// instead of a checked exception.
			throw new InstantiationError(ce.toString());
		}
	}

	/**
	 * Checks to see if this property represents a reference type.
	 *
	 * @return 	true is property is a reference type
	 *
	 * @brief 	Is this property a reference type
	 */
	public boolean isReference()
	{
		// Needs a data type. The no-argument and name-only constructors leave dataType null until
		// setType is called.
		return(dataType.isReferenceType());
	}

	/**
	 * Returns a vector of CIMQualifiers objects for this CIM Property.
	 *
	 * @return 	Vector of the CIM Qualifiers for Property
	 *
	 * @brief 	Returns vector of the Property Qualifiers
	 *
	 * @see CIMQualifier
	 */
	public Vector getQualifiers()
	{
		// Returns the live vector, so changes made through it alter this property's qualifiers.
		return(pQualifiers);
	}
	
	/**
	 * Sets the CIM Qualifiers vector for the CIMProperty.
	 * A null is a possible value for the input parameter.
	 *
	 * @param qualVect		Vector to set
	 *
	 * @brief 	Set the qualifiers vector for the Property
	 *
	 * @see CIMQualifier
	 */
	public void setQualifiers(Vector qualVect)
	{
		// A null vector is ignored. If any element is not a CIMQualifier the whole call does
		// nothing, leaving the old qualifiers in place.
		if (qualVect != null) 
		{
			for(int i = 0; i < qualVect.size(); i++)
			{
				Object obj = qualVect.elementAt(i);
				if (!(obj instanceof CIMQualifier))
				{
					return;
				}
			}
			// The caller's vector is kept by reference, so later changes to it show up here.
			pQualifiers = qualVect;
		}
	}

	/**
	 * Returns the Class name where this Property originated from
	 *
	 * @return 	Name of the Class where origin of Property occured
	 *
	 * @brief 	Returns the Property origin class name
	 */
	public String getOriginClass()
	{
		return(origClass);
	}
	
	/**
	 * Sets the Class name where the Property originated from
	 *
	 * @param origin		Class name where Property originated
	 *
	 * @brief 	Sets the Property origin class name
	 */
	public void setOriginClass(String origin)
	{
		origClass = origin;
	}
	
	/**
	 * Returns the CIMValue assigned for the Property. Any Object instance
	 * of a value can be returned from this method. The object can
	 * be one of {Byte,Short,Integer,Long,Float,String,Character,
	 * BigInteger,BigDecimal,Vector}
	 *
	 * @return 	CIM Value for the Property
	 *
	 * @brief 	Returns the Property Value
	 *
	 * @see CIMValue
	 */
	public CIMValue getValue()
	{
		return(value);
	}

	/**
	 * Set the CIM Value for the CIM Property.
	 *
	 * @param val		New CIMValue for the Property
	 *
	 * @brief 	Sets the Property new value
	 *
	 * @see CIMValue
	 */
	public void setValue(CIMValue val)
	{
		value = val;
	}

	/**
	 * Returns the CIM DataType for this property
	 *
	 * @return 	CIM DataType for the property
	 *
	 * @brief 	Returns the Property CIMDataType
	 *
	 * @see CIMDataType
	 */
	public CIMDataType getType()
	{
		return(dataType);
	}
	
	/**
	 * Sets the CIM DataType for this property
	 *
	 * @param type		New CIMDataType for the property
	 *
	 * @brief 	Sets the Property CIMDataType
	 *
	 * @see CIMDataType
	 */
	public void setType(CIMDataType type)
	{
		dataType = type;
	}

	/**
	 * Returns the propagated setting for the Property.
	 *
	 * @return 	Propagated value for the Property
	 *
	 * @brief 	Returns the Property Propagated value
	 */
	public boolean getPropagated()
	{
		return(propagated);
	}

	/**
	 * Set the propagated setting for the Property
	 *
	 * @param propagate	New propagated setting for the Property
	 *
	 * @brief 	Sets the Property Propagated value
	 */
	public void setPropagated(boolean propagate)
	{
		propagated = propagate;
	}
	
	/**
	 * Returns the CIM Override Property
	 *
	 * @return 	Override property
	 *
	 * @brief 	Returns the Property Override value
	 */
	public String getOverridingProperty()
	{
		return(override);
	}
	
	/**
	 * Sets the Override Property to be used.
	 *
	 * @param overrideName	Override Property to use
	 *
	 * @brief 	Set the Property Override value
	 */
	public void setOverridingProperty(String overrideName)
	{
		override = overrideName;
	}
	
	/**
	 * Checks to see if property is considered a Key Qualifier 
	 * value.
	 *
	 * @return  True is Property is a Key Qualifier value
	 *
	 * @brief   Is the Property a Key Qualfier value
	 */
	public boolean isKey()
	{
	    // Loop through the Qualifiers Vector looking for a "KEY" qualifier, if found
	    // return true.
	    for(int i=0; i<pQualifiers.size(); i++)
        {
            // The key qualifier is found by name alone, ignoring case, and its value is not
            // examined.
            CIMQualifier qual = (CIMQualifier)pQualifiers.elementAt(i);

			if (qual.getName().equalsIgnoreCase("key"))
                  return(true);
	    }
	    return(false);
	}

	/**
	 * Returns the qualifier represented by the qualifierName. 
	 * The method will return null if it is not found.
	 * 
	 * @param qualifierName Name of the qualifier to search for
	 *
	 * @return Qualifier or null
	 *
	 * @brief Returns the Qualifier represented by a name.
	 */
	public CIMQualifier getQualifier(String qualifierName)
	{
		// Loop through the Qualifiers Vector looking for the named qualifier, if found
		// return the Qualifier object.
		for(int i=0; i<pQualifiers.size(); i++)
		{
			CIMQualifier qual = (CIMQualifier)pQualifiers.elementAt(i);

			// Names match ignoring case, and the first match in vector order is returned.
			if (qual.getName().equalsIgnoreCase(qualifierName))
				return(qual);
		}
		return(null);
	}
	/**
	 * Set the qualifier. Replaces an existing qualifier with the same
	 * name; nothing is set if no such qualifier exists.
	 *
	 * @param qual	The new qualifier
	 *
	 * @return the qualifier that has been set, or null
	 *
	 * @brief The qualifier has been set
	 */
	public CIMQualifier setQualifier(CIMQualifier qual)
	{
		for (int i = 0; i < pQualifiers.size(); i++)
		{
			CIMQualifier q =
				(CIMQualifier) pQualifiers.elementAt(i);
			// Replaces only the first qualifier whose name matches ignoring case. With no match
			// nothing is added and null is returned, so use addQualifier for new names.
			if (q.getName().equalsIgnoreCase(qual.getName()))
			{
				pQualifiers.setElementAt(qual, i);
				return qual;
			}
		}
		return null;
	}

	/**
	 * Add a qualifier to the property.
	 * Only add the qualifier if one with the same name doesn't exist
	 *
	 * @param qual	The new qualifier
	 *
	 * @brief The qualifier has been added
	 */
	public void addQualifier(CIMQualifier qual)
	{
		for (int i = 0; i < pQualifiers.size(); i++)
		{
			CIMQualifier q =
				(CIMQualifier) pQualifiers.elementAt(i);
			// An existing qualifier with the same name, ignoring case, is kept and the new one is
			// dropped without notice.
			if (q.getName().equalsIgnoreCase(qual.getName()))
				return;
		}
		pQualifiers.addElement(qual);
	}

	public void removeQualifier(String qualName)
		{
			for(int i=0; i<pQualifiers.size(); i++)
			{
				CIMQualifier qual = (CIMQualifier)pQualifiers.elementAt(i);
				if (qual.getName().equalsIgnoreCase(qualName))
					pQualifiers.removeElementAt(i);
			}
		}
		
	/**
	 * Performs a "deep" clone of the property elements, which
	 * will ensure all the qualifiers are cloned.
	 *
	 * @return
	 *    clone of the object.
	 *
	 * @brief
	 *     A "deep" clone of the CIMProperty
	 */
	public Object clone()
	{
		return(clone(true,true));
	}
	
	/**
	 * Performs a "deep" clone of the property elements, which
	 * will ensure the qualifiers are cloned when requested.
	 *
	 * @param includeQualifier true means to include the qualifiers
	 *
	 * @param includeClassOrigin true means to include the class
	 * origin information
	 *
	 * @return
	 *    clone of the object.
	 *
	 * @brief
	 *     A "deep" clone of the CIMProperty
	 */
	public Object clone(boolean includeQualifier,boolean includeClassOrigin)
	{
		CIMProperty cimProp = new CIMProperty();
		
		cimProp.setName(getName());
		// copy the datatype directly
		cimProp.dataType = dataType;
		// The data type object assigned above is shared with the original rather than cloned.
		if (origClass != null)
			cimProp.origClass = origClass;
		if (override != null)
			cimProp.override=override;
		if (value != null)
			cimProp.value = new CIMValue(value.getValue(),value.getType());
		if (includeQualifier && pQualifiers != null)
		{
			// Each qualifier is cloned so the copy's qualifiers can change without touching this
			// property. When qualifiers are excluded, the copy keeps the empty vector from its
			// constructor.
			cimProp.pQualifiers = new Vector();
			for(int i = 0;i < pQualifiers.size();i++)
			{
				CIMQualifier cimQual = (CIMQualifier)pQualifiers.elementAt(i);
				cimProp.pQualifiers.addElement(cimQual.clone());
			}
		}
		
		return(cimProp);
	}
		
	/**
	 * Returns a String representation of this property meant for static
	 * class properties, which are properties who have values.
	 * Nothing is returned if the property has no value assigned.
	 *
	 * @return String 	This property represented as a static MOF
	 * 
	 * @brief  Returns MOF representation of the static property
	 */			
	public String toStaticMOF()
	{
		/* Create a String and assign it to ret */
		String ret = new String();
		
		// With no value the result is the empty string. For example, a property Size whose value
		// renders as 10 gives "Size=10;\n".
		if (value != null)
		{
			/* Add the element name to the MOF string */
			ret = ret.concat(getName());
			ret = ret.concat("=");
			
			/* Add the property VALUE to the string */
			ret = ret.concat(value.toMOF());
			ret = ret.concat(";\n");
		}
		return(ret);
	}
	
	
	/**
	 * Returns the MOF representation of this property
	 *
	 * @return String 	This property represented as MOF
	 * 
	 * @brief  Returns MOF representation of the property
	 */
	public String toMOF()
	{
		/* Create a String and assign it to ret */
		String ret = new String();
		
		// A data type must be set before this is called. Qualifiers are bracketed and comma
		// separated with no space before the type: qualifiers key and Read on a property Name of
		// type string with no value give "[key,Read]string Name;\n".
		if ((pQualifiers != null) && (pQualifiers.size() > 0))
		{
			ret = ret.concat("[");
			for(int i=0; i<pQualifiers.size(); i++)
			{
				CIMQualifier nq = (CIMQualifier)pQualifiers.elementAt(i);
				if (i > 0)
					ret = ret.concat(",");
				ret = ret.concat(nq.toMOF());
			}
			ret=ret.concat("]");
		}
		/* Add the data type and element name to the MOF string */
		ret = ret.concat(dataType.toMOF());
		ret = ret.concat(" ");
		ret = ret.concat(getName());
		
		if (value != null)
		{
			ret = ret.concat("=");
			/* Add the property VALUE to the string if it exists */
			ret = ret.concat(value.toMOF());
		}
		ret = ret.concat(";\n");
		
		return(ret);
	}
	
	/**
	 * Returns the UTF-8 XML representation of this property. This method
	 * will include both local and propagated CIM Qualifier and CIM Property
	 * elements in the results.
	 *
	 * @return String 	This property represented as XML
	 *
	 * @exception MalformedURLException
	 *
	 * @brief  Returns UTF-8 XML representation of the property
	 */
	public String toXml() throws MalformedURLException
	{
		return(toXml(false,true,true));
	}

	/**
	 * Returns the UTF-8 XML representation of this property. 
	 *
	 * @param localOnly				Make sure to only include properties that originate
	 *                              from the class directly (not propagated).
	 *
	 * @param includeQualifiers		Should qualifiers be filtered out or included
	 *
	 * @param includeClassOrigin	Should the class origin info be included or not
	 *
	 * @return String 	This property represented as XML
	 *
	 * @exception MalformedURLException
	 *
	 * @brief  Returns UTF-8 XML representation of the property
	 */
	public String toXml(boolean localOnly,boolean includeQualifiers,
						boolean includeClassOrigin)
			throws MalformedURLException
	{
		/* Declare variables */
		StringBuffer text = new StringBuffer();
		boolean isArray = false;
		boolean isRef = false;
		
		// retrieve the name
		String cimName = getName();
		
		// Checks run in this order: a missing name throws first, then a propagated property in
		// localOnly mode returns "" before the data type is examined, so such a property needs no
		// type.
		if (cimName == null)
			throw new MalformedURLException("property must have name");
		
		/* Don't do anything is local only, and is a propagated (not local) property */
		if ((localOnly == true) && (propagated == true))
			return("");
			
		// a data type is required to write the property
		if (dataType != null)
		{
			isArray = dataType.isArrayType();
			isRef = dataType.isReferenceType();
			if (isArray)
			{
				// TYPE carries the element type reached through findSimpleType, not the array type
				// itself.
				text.append("<PROPERTY.ARRAY NAME=\""+cimName+"\" "+
					"TYPE=\""+
					CIMDataType.getPredefinedType(CIMDataType.findSimpleType(dataType.getType())).toXml()+"\" ");
				int size = dataType.getSize();
				// ARRAYSIZE is written only when the size is not -1.
				if (size != -1)
					text.append("ARRAYSIZE=\""+size+"\" ");
			}
			else if (isRef)
				text.append("<PROPERTY.REFERENCE NAME=\""+cimName+"\" "+
							"REFERENCECLASS=\""+dataType.getRefClassName()+"\" ");
			else
				text.append("<PROPERTY NAME=\""+cimName+"\" "+
					"TYPE=\""+dataType.toXml()+"\" ");
			
			if ((includeClassOrigin) && (origClass != null))
				text.append("CLASSORIGIN=\""+origClass+"\" ");
	        if (propagated)
				text.append("PROPAGATED=\"true\" ");
			// All attributes must be appended before '>' closes the start tag. Qualifiers and then
			// the value follow as children, the order the Node constructor reads them in.
			text.append(">");
			// Qualifiers are written with their own toXml(), which does not see this call's
			// localOnly, so propagated qualifiers are still emitted.
			if ((pQualifiers != null) && (includeQualifiers))
			{
				for(int i=0; i<pQualifiers.size(); i++)
				{
					CIMQualifier cq = (CIMQualifier)pQualifiers.elementAt(i);
					text.append(cq.toXml());
				}
			}
			if (value != null)
				text.append(value.toXml());
			if (isArray)
				text.append("</PROPERTY.ARRAY>");
			else if (isRef)
				text.append("</PROPERTY.REFERENCE>");
			else
				text.append("</PROPERTY>");
		}
		else
			throw new MalformedURLException("Property "+cimName+" has no type defined");

		return(text.toString());
	}
	
	/**
	 * Returns a "copy" of this property, however, it filters out all the
	 * propagated domain elements. This has the effect of basically stripping
	 * out all propagated elements and returning a copy of this property
	 * for this domain or object only.
	 *
	 * @param localOnly			Make sure to only include properties that originate
	 *                          from the class directly (not propagated).
	 *
	 * @param includeQualifiers	Should qualifiers be filtered out or included
	 *
	 * @return CIMProperty	Filtered CIM Property object copy
	 *
	 * @brief  Returns a filtered CIM Property
	 */
	public CIMProperty filter(boolean localOnly,boolean includeQualifiers)
	{
		/* Don't do anything is local only, and is a propagated (not local) property */
		if ((localOnly == true) && (propagated == true))
			return(null);
			
		/* Declare variables */
		CIMProperty cp = new CIMProperty();
		
		// Unlike clone, this copies sizeDataType and the propagated flag. The data type object is
		// shared with the original.
		cp.dataType = dataType;
		cp.sizeDataType = sizeDataType;
		cp.setName(getName());
		if (override != null)
			cp.override = override;
		if (origClass != null)
			cp.origClass = origClass;
		if (value != null)
			cp.value = new CIMValue(value.getValue(),value.getType());
		cp.propagated = propagated;
		if ((pQualifiers != null) && (includeQualifiers))
		{
			cp.pQualifiers = new Vector();
			for(int i = 0; i < pQualifiers.size(); i++)
			{
				CIMQualifier cq = (CIMQualifier)pQualifiers.elementAt(i);
				cp.pQualifiers.addElement(cq.clone());
			}
		}
		return(cp);
	}

	/**
	 * Compares two CIMProperty objects to see if they are equal.
	 *
	 * @param anObj		CIMProperty object to compare with
	 *
	 * @return boolean true|false
	 *
	 * @brief  CIMProperty to object equality test
	 */
	public boolean equals(Object anObj)
	{
		// Beyond super.equals, this method compares only the values. Two null values count as
		// equal, while a null against a non-null does not.
		if (anObj instanceof CIMProperty)
		{
			CIMProperty prop = (CIMProperty) anObj;
			if (super.equals(prop) == true)
			{
				if (getValue() != null)
				{
					if ((prop.getValue() == null) || (getValue().equals(prop.getValue()) == false))
						return false;
				}
				else
				{
					if (prop.getValue() == null)
						return true;
					else
						return false;
				}
				return true;
			}
		}
		return false;
	}

	/**
	 * Used for ordering and comparing property names.
	 */
	public int compareTo(Object o)
	{
		// Compares the argument's name to this one, reversed, so sorting gives descending name
		// order. Anything but a CIMProperty throws ClassCastException.
		CIMProperty prop = (CIMProperty)o;
		return prop.getName().compareTo(getName());
	}
};
