package com.ibm.cim;

import com.ibm.xml.XMLCIM;
import com.ibm.xml.XMLNode;
import com.ibm.xml.XMLParameters;

import java.net.MalformedURLException;
import java.util.Vector;

import org.w3c.dom.Node;

/**
 * <P>
 * Defines a CIM Qualifier definitions, and all the serialization to and/or from
 * CIM-XML, and MOF representations.
 * </P>
 * <P>
 * Qualifiers are used add information to describe, or qualify the 
 * properties in an object or instance. A CIM Qualifier is no more than the 
 * definition of the qualifier, its value, type and flavor. 
 * It does not know the instance it is contained in or belongs to.
 * Its goal is to eventually describe only the characteristics and/or
 * features of a class, instance, or property, not actually be the instance.
 * </P>
 * <P>
 * Qualifiers add additional information about a Class, Instance, or
 * Property. Qualifiers extend the definition of a CIMProperty, by 
 * allowing more descriptive features. 
 * </P>
 *
 * <UL><B>CIM Qualifier Parts</B>  
 * <LI>CIM Qualifier Name</LI>  
 * <LI>CIM Qualifier Flavor Type</LI>  
 * <LI>CIM Qualifier DataType</LI>  
 * <LI>CIM Qualifier Value</LI>  
 * </UL>
 *
 * <P> If the qualifier looks like this:
 *       
 *     - qualifier ToSubclass : boolean = false;
 *        The "name" = ToSubclass, the value = false, the type = boolean.
 *        
 *     - qualifier ToInstance: boolean = true;
 *        the "name" = ToInstance, the value = true, the type = boolean.
 * </P>
 *
 * <P> CIM Qualifier Flavors</P>  
 *   <UL>    
 *   <LI>Propagated - qualifier is by default or overridde propogated Subclass,
 *   Instance, or Property,.</LI>  
 *   <LI>Translatable - qualifier is Translatable into different languages</LI>  
 *   <LI>ToInstance - qualifier allows Overridable Qualifier Values</LI>  
 *   <LI>ToSubclass - qualifier marks Subclasses as Overridings of base Class
 *   Qualifier Values</LI>  
 *   </UL>
 *   
 * <UL>  
 * <LI>the "Propagated" setting identifies the instance as having been inherited 
 * from a parent class or instance, it is <B>read-only</B>, and only instance 
 * maniulators can change the property value.</LI>  
 * <LI>the "Overridable" setting defines if the property can be set
 * (TRUE=overridable), it default is TRUE
 * in subclasses which allow them to be changed, otherwise if FALSE
 * the property's value cant be changed.</LI>  
 * <LI>the "Translatable" translatables can be used for any value,
 * like user stings. When the property is created with a user
 * string value, a bit (flag) in the CIM Property is set because this
 * value can be translated.</LI>  
 * </UL>
 *
 * @see CIMProperty
 *
 * @brief CIM Qualifier representation
 */
public class CIMQualifier extends CIMElement
{
	private CIMValue qualifierValue = null;			// CIM Qualifier Value
	private CIMQualifierType qualifierType = null;	// CIM Qualifier Type
	private byte flavors = 0x00;					// CIM Flavor settings
	private boolean propagated = false;

	/** CIM Key Qualifier */
	public static String CIM_QUAL_KEY = "key";
	
	/** CIM Override Qualifier */
	public static String CIM_QUAL_OVERRIDE = "override";
	
	public CIMQualifier()
	{
	}

	public CIMQualifier(String name)
	{
		super(name);
	}

	public CIMQualifier(String name,CIMQualifierType qualType)
	{
		super(name);
		qualifierType = qualType;
	}
	
	/**
	 * Constructor takes in an XML node and parses the XML objects
	 * which are used to represent a qualifier.
	 *
	 * @param   node XML qualifier node
	 *
	 * @brief   Creates a CIMQualifier from XML
	 */
	public CIMQualifier(Node node)
	{
		/* Get the root node */
		XMLNode qnode = XMLNode.getXMLNode(node);

		/* Check to make sure we are dealing with a qualifier type node */
		if (qnode.getToken() != XMLNode.XML_ELEMENT_QUALIFIER)
			throw new InstantiationError("Not a qualifier node");
			
		try
		{
			/* Get the attributes of this node */
			String qualName = qnode.getAttribute(XMLParameters.paramName);
			String cimType =  qnode.getAttribute(XMLParameters.paramTypeAssign);
			String propagate =  qnode.getAttribute(XMLParameters.paramPropagated);
			String overridable =  qnode.getAttribute(XMLParameters.paramOverridable);
			String tosubclass =  qnode.getAttribute(XMLParameters.paramToSubClass);
			qnode.getAttribute(XMLParameters.paramToInstance);
			String translatable =  qnode.getAttribute(XMLParameters.paramTranslatable);
			
			/* Use the XML attributes to set up various internals of this CIMQualifier */
			setName(qualName);
			
			/* Create a CIM DataType from the type name */
			CIMDataType dt;
			if (cimType != null)
			{
				dt = CIMDataType.getDataType(cimType);
			} 
			else
				dt = new CIMDataType(CIMDataType.STRING);
			
			if (dt == null)
				throw new CIMException(CIMException.CIM_ERR_INVALID_QUALIFIER_DATATYPE);
			
			/* Create the CIMFlavor settings depending on what was supplied to us */
			if ((overridable == null) || (overridable.equalsIgnoreCase("true")))
				addFlavor(CIMFlavor.getFlavor(CIMFlavor.ENABLEOVERRIDE));
				
			// ENABLEOVERRIDE and TOSUBCLASS are set when OVERRIDABLE and TOSUBCLASS are absent or "true",
			// and TRANSLATE only when TRANSLATABLE is "true". toXml writes only departures from these
			// defaults.
			if ((tosubclass == null) || (tosubclass.equalsIgnoreCase("true")))
				addFlavor(CIMFlavor.getFlavor(CIMFlavor.TOSUBCLASS));
				
			if ((translatable != null) && (translatable.equalsIgnoreCase("true")))
				addFlavor(CIMFlavor.getFlavor(CIMFlavor.TRANSLATE));
			
			/* Set the Qualifiers Propagated property */
			if ((propagate != null) && (propagate.equalsIgnoreCase("true")))
				this.setPropagated(true);
			else
				this.setPropagated(false);
			
			// Now to step into the qualifier definition and find out its value
			qnode = qnode.getChild();
			// A qualifier with no child element keeps a null value. hasValue() then returns false
			// and toXml() throws.
			if (qnode == null)
				return;
			XMLNode arrayValues = qnode.findElement(XMLNode.XML_ELEMENT_VALUE_ARRAY);
			if (arrayValues != null)
			{
				// We have an array value here
				qnode = arrayValues.getChild();
				
				/* Hook on to the <VALUE.ARRAY> and read each of the <VALUE>s */
				String text;
				Vector v = new Vector();
				// Reading stops at the first child that is not a VALUE. VALUE elements without
				// text are skipped, so the vector can be shorter than the element count.
				while((qnode != null) && (qnode.getToken() == XMLNode.XML_ELEMENT_VALUE))
				{
					text = qnode.getUnescapeText();
					if (text != null)
						v.addElement(text);
					qnode = qnode.getNext();
				}

				/* Switch the data type to its array form */
				dt = new CIMDataType(CIMDataType.findArrayType(dt.getType()));
				this.setValue(new CIMValue(v, dt));
				// An array value ends parsing here, and no scalar VALUE is looked for.
				return;
			}
			
			// find the value node
			qnode = qnode.findElement(XMLNode.XML_ELEMENT_VALUE);
			if (qnode != null)
			{
				// A VALUE with no text leaves the qualifier without a value.
				String text = qnode.getUnescapeText();
				if (text != null)
					setValue(new CIMValue(text,dt));
			}
		}
		catch(CIMException ce)
		{
			/* Couldn't create the new CIMQualifier for some reason */
			throw new InstantiationError(ce.toString());
		}
	}

	/**
	 * Returns the CIM Qualifier value. Value object can be one of 
	 * {Boolean,Byte,Short,Integer,Long,Float,String,Character,
	 * BigInteger,BigDecimal,Vector}.
	 *
	 * @return CIMValue	CIM Value for this Qualifier
	 *
	 * @brief   Returns this Qualifiers Value.
	 */
	public CIMValue getValue()
	{
		return(qualifierValue);
	}

	/**
	 * Sets the CIM Qualifier value.
	 *
	 * @param val	New CIM Value for this Qualifier
	 *
	 * @brief   Sets this Qualifiers Value.
	 */
	public void setValue(CIMValue val)
	{
		qualifierValue = val;
	}

	/**
	 * Sets the Qualifier defaults of this qualifier based on
	 * the provided Qualifer Type definition.
	 *
	 * @param qType Qualifier Type definition to use
	 *
	 * @brief   Sets the Qualifier defaults.
	 */
	public void setDefaults(CIMQualifierType qType)
	{
		qualifierType = qType;
	}

	/**
	 * Returns the state of the Qualifier setting has been
	 * propgated (inherited). This setting is used to determine
	 * if wether a instance property has been propagated thru
	 * inheiret from a base class. Properly set means this 
	 * instance property had a value assigned and is not a
	 * default value from the base Class itself.
	 *
	 * @return boolean 	Qualifier has been Propagated
	 *
	 * @brief   Returns the Qualifier has been Propagated setting.
	 */
	public boolean getPropagated()
	{
		return(propagated);
	}
	
	/**
	 * Sets the state of the Qualifier setting has been
	 * propgated (inherited). This setting is used to determine
	 * if wether a instance property has been propagated thru
	 * inheiret from a base class. Properly set means this 
	 * instance property had a value assigned and is not a
	 * default value from the base Class itself.
	 *
	 * @param p Sets the Propagated setting
	 *
	 * @brief   Sets the Qualifier has been Propagated setting.
	 */
	public void setPropagated(boolean p)
	{
		propagated = p;
	}
	
	/**
	 * Returns wether this qualifier has a real value or not.
	 * Returns true if this qualifier has a value, false
	 * is returned otherwise.
	 *
	 * @return boolean	Qualifier has a value
	 *
	 * @brief    Is there a value for the qualifier
	 */
	public boolean hasValue()
	{
		if (qualifierValue != null)
			return(true);
		return(false);
	}

	/**
	 * Checks to see if the flavor passed in is enabled for this 
	 * Qualifier or not. 
	 *
	 * @param fl	Flavor setting to check against
	 *
	 * @return boolean	Has the flavor been set or not
	 *
	 * @brief   Has the requested flavor been set for the qualifer
	 */
	public boolean hasFlavor(int fl)
	{
		// flavors is a byte, so only codes 0 to 7 can be held. For example, code 2 tests mask 0x04
		// and code 4 tests mask 0x10.
		int result = flavors & (1 << fl);
		return(result != 0);
	}
	
	/**
	 * Adds the flavor passed in, if it does not already exist,
	 * to the current qualifier. 
	 *
	 * @param cFlavor	Adds requested flavor to Flavor list
	 *
	 * @brief   Add the the requested flavor to the qualifer
	 */
	public void addFlavor(CIMFlavor cFlavor)
	{
		// The compound assignment narrows to byte, so a code of 8 or more sets no bit. Adding the
		// same flavor twice has no further effect.
		int mask = 1 << cFlavor.getFlavor();
		flavors |= mask;
	}

	/**
	 * Compares two CIMQualifier for equality by name. Returns
	 * true if the two are equal, false otherwise.
	 *
	 * @param obj	Compares requested qualifier for equality
	 *
	 * @return boolean	Are they equal or not
	 *
	 * @brief   Compare to qualfier for equality
	 */
	public boolean equals(Object obj)
	{
		if (!(obj instanceof CIMQualifier))
			return false;

		// Equality is by exact, case-sensitive name only, with value, type and flavors ignored.
		// CIMProperty, by contrast, looks qualifiers up ignoring case.
		return (((CIMQualifier)obj).getName().equals(getName()));
	}
			
	/**
	 * Performs a "deep" clone of the qualifier, cloning its
	 * value and qualifier type as well.
	 *
	 * @return Object - clone of the object.
	 *
	 * @brief  A "deep" clone of the CIMQualifier
	 */
	public Object clone()
	{
		// Flavors and the propagated flag are copied as they are, the qualifier type is cloned,
		// and the value gets a new CIMValue wrapper.
		CIMQualifier cimQual = new CIMQualifier();

		cimQual.setName(getName());
		cimQual.propagated = propagated;
		if (qualifierValue != null)
			cimQual.qualifierValue = new CIMValue(qualifierValue.getValue(),qualifierValue.getType());
		if (qualifierType != null)
			cimQual.qualifierType = (CIMQualifierType)qualifierType.clone();
		cimQual.flavors = flavors;
		return(cimQual);
	}

	/**
	 * Returns the qualifier representation as MOF data.
	 *
	 * @return String	MOF of this qualifier
	 *
	 * @brief   Returns the MOF representation of the qualifier
	 */
	public String toMOF()
	{
		String ret = new String();
		
		// Gives the name alone or name(value). For example, key with a value rendering as true
		// gives "key(true)".
		ret = ret.concat(getName());
		if (qualifierValue != null)
		{
			ret = ret.concat("(");
			ret = ret.concat(qualifierValue.toMOF());
			ret = ret.concat(")");
		}
		return(ret);
	}


	/**
	 * Returns the UTF-8 XML representation of this qualifer. This includes
	 * propagated qualifiers as well.
	 *
	 * @return String	XML of this qualifier
	 *
	 * @exception MalformedURLException
	 *
	 * @brief   Returns the XML representation of the qualifier
	 */
	public String toXml() throws MalformedURLException
	{
		return(toXml(false));
	}
	
	/**
	 * Returns the UTF-8 XML representation of this qualifer. A propagated
	 * qualifier gives an empty string when localOnly is set.
	 *
	 * @param localOnly	Leave out the qualifier if it is propagated
	 *
	 * @return String	XML of this qualifier
	 *
	 * @exception MalformedURLException
	 *
	 * @brief   Returns the XML representation of the qualifier
	 */
	public String toXml(boolean localOnly)
				throws MalformedURLException
		{
		StringBuffer text = new StringBuffer();
		
		// retrieve the name
		String cimName = getName();
		
		// The name check comes before the localOnly test, so a nameless propagated qualifier still
		// throws.
		if (cimName == null)
			throw new MalformedURLException("qualifier must have name");
			
		/* Don't do anything is local only, and is a propagated (not local) qualifier */
		if ((localOnly == true) && (propagated == true))
			return("");
			
		// make sure there is an attached value
		if ((qualifierValue != null) && (qualifierValue.getType() != null))
		{
			CIMDataType dt = qualifierValue.getType();
			// A value of the NULL type gives an empty string, the same output as a filtered
			// qualifier.
			if (dt.getType() == CIMDataType.NULL)
				return("");
				
			text.append("<QUALIFIER NAME=\""+cimName+"\" "+
						"TYPE=\""+dt.toXml()+"\" ");
	        if (propagated)
				text.append("PROPAGATED=\"true\" ");

			// copy the flavors
			CIMFlavor fv = CIMFlavor.getFlavor(CIMFlavor.ENABLEOVERRIDE);
            // Only departures from the parse defaults are written: OVERRIDABLE and TOSUBCLASS only
            // as false, TRANSLATABLE only as true. Reading the output back therefore restores the
            // same flavor bits.
            if (hasFlavor(CIMFlavor.ENABLEOVERRIDE) == false)
				text.append(fv.toXml()+"=\"false\" ");			
			fv = CIMFlavor.getFlavor(CIMFlavor.TOSUBCLASS);
            if (hasFlavor(CIMFlavor.TOSUBCLASS) == false)
				text.append(fv.toXml()+"=\"false\" ");			
			fv = CIMFlavor.getFlavor(CIMFlavor.TRANSLATE);
            if (hasFlavor(CIMFlavor.TRANSLATE) == true)
				text.append(fv.toXml()+"=\"true\" ");			
			text.append(">");

			if (qualifierValue != null)
			{
				if (dt.isArrayType())
				{
					// An array type requires the value to hold a Vector. Each element is written
					// with toString() and escaped.
					Vector v = (Vector)qualifierValue.getValue();
					text.append("<VALUE.ARRAY>");
					for(int i = 0; i < v.size(); i++)
					{
						text.append("<VALUE>"+XMLCIM.xmlCIMEscape.XMLEscape(v.elementAt(i).toString())+"</VALUE>");
					}
					text.append("</VALUE.ARRAY>");
				}
				else
					text.append("<VALUE>"+XMLCIM.xmlCIMEscape.XMLEscape(qualifierValue.toString())+"</VALUE>");
			}
			text.append("</QUALIFIER>");
			return(text.toString());
		}
		// Reached when there is no value or the value has no type, so a qualifier without a value
		// cannot be written.
		throw new MalformedURLException("Qualifier does not have a type set");
	}
}
