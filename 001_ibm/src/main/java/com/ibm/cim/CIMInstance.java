package com.ibm.cim;

import com.ibm.xml.XMLNode;
import com.ibm.xml.XMLParameters;

import java.net.MalformedURLException;
import java.util.Arrays;
import java.util.Vector;

import org.w3c.dom.Node;

/**
 * The CIMInstance is an object which contains an optional list of qualifiers,
 * an optional alias, a mandatory class name, and an optional list of properties
 * which contain a name, value and qualifiers.
 */
public class CIMInstance extends CIMElement implements java.lang.Cloneable
{

    ////////////////////////////////////////////////////////////////////////////////
    //
    // Constant that indicates that a concise CIM representation is requested.
    //
    ////////////////////////////////////////////////////////////////////////////////

    public final static String CONCISE = "concise()";

    ////////////////////////////////////////////////////////////////////////////////
    //
    // Name of class this instance is an implementation of
    //
    ////////////////////////////////////////////////////////////////////////////////

    private String className = null;

    ////////////////////////////////////////////////////////////////////////////////
    //
    // The list of properties of the CIMInstance.
    //
    ////////////////////////////////////////////////////////////////////////////////

    private Vector properties = null;

    ////////////////////////////////////////////////////////////////////////////////
    //
    // List of qualifiers of the CIMInstance.
    //
    ////////////////////////////////////////////////////////////////////////////////

    private Vector qualifiers = null;

    ////////////////////////////////////////////////////////////////////////////////
    //
    // Optional instance alias name.
    //
    ////////////////////////////////////////////////////////////////////////////////

    private String alias = null;

    ////////////////////////////////////////////////////////////////////////////////
    //
    // Constructor.
    //
    ////////////////////////////////////////////////////////////////////////////////

    public CIMInstance()
    {
        // An instance built this way has an empty element name and a null class name. toXml throws
        // and toMOF fails until setClassName is called.
        super("");
        properties = new Vector();
        qualifiers = new Vector();
    }

    ////////////////////////////////////////////////////////////////////////////////
    //
    // Constructor.
    //
    ////////////////////////////////////////////////////////////////////////////////

    public CIMInstance(String name)
    {
        // The same string serves as both the element name and the class name.
        super(name);
        className = name;
        properties = new Vector();
        qualifiers = new Vector();
    }

    ////////////////////////////////////////////////////////////////////////////////
    //
    // Converts an XML node to a CIMInstance.
    //
    //  node The XML node which represents a valid CIM instance.
    //
    //  InstantiationError if the node is not a valid instance node.
    //
    ////////////////////////////////////////////////////////////////////////////////

    public CIMInstance(Node node)
    {
        // Qualifier children must come first, then property children. The first child of any other
        // kind ends parsing, and it and all later siblings are ignored.
        XMLNode element = XMLNode.getXMLNode(node);
        properties = new Vector();
        qualifiers = new Vector();
        if (element.getToken() != XMLNode.XML_ELEMENT_INSTANCE)
            throw new InstantiationError("Not an instance node");
        try
        {
            // The class name attribute is mandatory. A CIMException from reading it or from
            // parsing any child is rethrown as InstantiationError carrying the exception text.
            String inClassName = element.mustGetAttribute(XMLParameters.classParamName);
            setClassName(inClassName);
            for (element = element.getChild(); element != null && element.getToken() == XMLNode.XML_ELEMENT_QUALIFIER; element = element.getNext())
                qualifiers.addElement(new CIMQualifier(element));
            do
            {
                if (element == null)
                {
                    break;
                }
                int token = element.getToken();
                // Property, property-array and property-reference elements are all accepted and
                // appended in document order.
                if (token != XMLNode.XML_ELEMENT_PROPERTY && token != XMLNode.XML_ELEMENT_PROPERTY_ARRAY && token != XMLNode.XML_ELEMENT_PROPERTY_REF)
                    break;
                properties.addElement(new CIMProperty(element));
                element = element.getNext();
            }
            while (true);
        }
        catch(CIMException ce)
        {
            throw new InstantiationError(ce.toString());
        }
    }

    ////////////////////////////////////////////////////////////////////////////////
    //
    // Obtains the name of the class of which the CIMInstance is an
    // implementation.
    //
    // return Name of class this instance is an implementation of.
    //
    ////////////////////////////////////////////////////////////////////////////////

    public String getClassName()
    {
        return className;
    }

    ////////////////////////////////////////////////////////////////////////////////
    //
    // Set the name of the class of which the CIMInstance is an
    // implementation.
    //
    // cName Name of class this instance is an implementation of.
    //
    ////////////////////////////////////////////////////////////////////////////////

    public void setClassName(String cName)
    {
        className = cName;
    }

    ////////////////////////////////////////////////////////////////////////////////
    //
    // Obtains the list of qualifiers of the CIMInstance.  This list may be
    // empty.
    //
    // return An vector containing qualifiers of the CIM instance; CIMQualifier.
    //
    ////////////////////////////////////////////////////////////////////////////////

    public Vector getQualifiers()
    {
        return qualifiers;
    }

    /**
     * Matching is case-insensitive and the first match wins. Returns null when nothing matches or
     * when the list was set to null.
     */
    public CIMQualifier getQualifier(String qualName)
    {
        if (qualifiers != null)
        {
            int size = qualifiers.size();
            for (int i = 0; i < size; i++)
            {
                CIMQualifier cimQual = (CIMQualifier)qualifiers.elementAt(i);
                if (cimQual.getName().equalsIgnoreCase(qualName))
                    return cimQual;
            }

            return null;
        } else
        {
            return null;
        }
    }

    ////////////////////////////////////////////////////////////////////////////////
    //
    // Sets the list of qualifiers of the CIMInstance.
    //
    // qual An vector containing qualifiers of the CIM instance; CIMQualifier.
    //
    ////////////////////////////////////////////////////////////////////////////////

    public void setQualifiers(Vector qual)
    {
        // The vector is stored as given, not copied, so later changes by the caller show in this
        // instance. Null is accepted, but toMOF then fails.
        qualifiers = qual;
    }

    ////////////////////////////////////////////////////////////////////////////////
    //
    // Returns a list of properties of the CIMInstance.
    //
    // return An vector list containing properties of the CIM instance; CIMProperty.
    //
    ////////////////////////////////////////////////////////////////////////////////

    public Vector getProperties()
    {
        // The live vector is returned, so adding to it changes the instance.
        return properties;
    }

    ////////////////////////////////////////////////////////////////////////////////
    //
    // Sets the list of properties of the CIMInstance.
    //
    // prop An vector list containing properties of the CIM instance; CIMProperty.
    //
    ////////////////////////////////////////////////////////////////////////////////

    public void setProperties(Vector prop)
    {
        // Unlike setQualifiers, each property is cloned, so the caller's vector and properties
        // stay independent. Null yields an empty list. Every element must be a CIMProperty or the
        // cast fails.
        properties = new Vector();
        if (prop != null)
        {
            for (int i = 0; i < prop.size(); i++)
            {
                properties.addElement(((CIMProperty)prop.elementAt(i)).clone());
            }
        }
    }

    ////////////////////////////////////////////////////////////////////////////////
    //
    // Obtains the property of the CIMInstance with the given name. The returned
    // property is not a copy, so changes to it will be applied to the instance.
    //
    // propName  The name of requested property.
    //
    // return The CIM property corresponding to the given property name.
    //
    ////////////////////////////////////////////////////////////////////////////////

    public CIMProperty getProperty(String propName)
    {
        // Comparison is case-insensitive. The first property with that name is returned, or null
        // if there is none.
        if (propName != null)
        {
            for (int i = 0; i < properties.size(); i++)
            {
                CIMProperty cProp = (CIMProperty)properties.elementAt(i);
                if (propName.equalsIgnoreCase(cProp.getName()))
                    return cProp;
            }

            return null;
        } else
        {
            return null;
        }
    }

    /**
     * Both the name and the origin class must match, case-insensitively. Either argument being
     * null gives null.
     */
    public CIMProperty getProperty(String propName, String className)
    {
        if (propName != null && className != null)
        {
            for (int i = 0; i < properties.size(); i++)
            {
                CIMProperty cProp = (CIMProperty)properties.elementAt(i);
                if (propName.equalsIgnoreCase(cProp.getName()) && className.equalsIgnoreCase(cProp.getOriginClass()))
                    return cProp;
            }

            return null;
        } else
        {
            return null;
        }
    }

    public String getAlias()
    {
        return alias;
    }

    public void setAlias(String aliasName)
    {
        // A null alias is ignored and leaves any earlier alias in place.
        if (aliasName != null)
            alias = new String(aliasName);
    }

    //iterates through the properties and constructs the object name from the key properties
    public String getName()
    {
        // Builds "Class.key=value,key=value" from properties carrying a "key" qualifier, in
        // property order, unsorted. Example: class CIM_Foo with key Name set to a gives
        // "CIM_Foo.Name=a". With no keys the result is "CIM_Foo." with the trailing dot, and a
        // null class name gives "null.".
        boolean notFirst = false;
        String instName = getClassName() + ".";
        for (int i = 0; i < properties.size(); i++)
        {
            CIMProperty cimProp = (CIMProperty)properties.elementAt(i);
            Vector pQual = cimProp.getQualifiers();
            for (int j = 0; j < pQual.size(); j++)
            {
                CIMQualifier cimQual = (CIMQualifier)pQual.elementAt(j);
                if (cimQual.getName().equalsIgnoreCase("key"))
                    if (cimQual.getValue() != null)
                    {
                        if (notFirst)
                            instName = instName.concat(",");
                        instName = instName.concat(cimProp.getName() + "=" + cimProp.getValue());
                        notFirst = true;
                    } else
                    {
                        // Here the key qualifier itself has a null value, so the literal null is
                        // written instead of the property's value.
                        if (notFirst)
                            instName = instName.concat(",");
                        instName = instName.concat(cimProp.getName() + "=null");
                        notFirst = true;
                    }
            }

        }

        return instName;
    }

    //returns the key properties in sorted order
    public Vector getKeyValuePairs()
    {
        // A property counts as a key when it has a qualifier named "key", whatever that
        // qualifier's value.
        Vector keys = new Vector();
        for (int i = 0; i < properties.size(); i++)
        {
            CIMProperty cimProp = (CIMProperty)properties.elementAt(i);
            if (cimProp.getQualifier("key") != null)
                keys.addElement(cimProp);
        }

        Object sortedKeys[] = keys.toArray();
        // Sorting makes the list independent of property order, so equals and hashCode agree for
        // instances whose keys were added in different orders. The elements must be mutually
        // comparable or Arrays.sort throws ClassCastException.
        Arrays.sort(sortedKeys);
        keys.clear();
        for (int m = 0; m < sortedKeys.length; m++)
            keys.add(m, sortedKeys[m]);

        return keys;
    }

    public void updatePropertyValues(Vector vect)
    {
        // Each incoming property is matched by name against the existing ones. Names not already
        // present are ignored, not added.
        for (int i = 0; i < vect.size(); i++)
        {
            updatePropertyValue((CIMProperty)vect.elementAt(i));
        }
    }

    public void updatePropertyValue(CIMProperty prop)
    {
        for (int i = 0; i < properties.size(); i++)
        {
            CIMProperty cimProp = (CIMProperty)properties.elementAt(i);
            // Every property with a matching name is updated, not just the first. Comparison is
            // case-insensitive.
            if (cimProp.getName().equalsIgnoreCase(prop.getName()))
                cimProp.setValue(prop.getValue());
        }
    }

    public void setProperty(String propName, CIMValue cimVal)
    {
        // propName must not be null. The first case-insensitive match gets the value; if none
        // matches, a new property is appended.
        for (int i = 0; i < properties.size(); i++)
        {
            CIMProperty cimProp = (CIMProperty)properties.elementAt(i);
            if (propName.equalsIgnoreCase(cimProp.getName()))
            {
                cimProp.setValue(cimVal);
                return;
            }
        }

        properties.addElement(new CIMProperty(propName, cimVal));
    }

    ////////////////////////////////////////////////////////////////////////////////
    //
    // Obtains a CIMInstance which does not contain any non-local elements. All
    // non-local elements (properties) of the CIMInstance are removed.
    //
    // return A CIMInstance which does not contain any non-local elements.
    //
    ////////////////////////////////////////////////////////////////////////////////

    public CIMInstance localElements()
    {
        // The result shares this instance's qualifier vector and property objects, so changes
        // through either appear in both.
        CIMInstance cimInst = new CIMInstance();
        cimInst.className = className;
        cimInst.alias = alias;
        cimInst.qualifiers = qualifiers;
        for (int i = 0; i < properties.size(); i++)
        {
            CIMProperty cimProp = (CIMProperty)properties.elementAt(i);
            String originClass = cimProp.getOriginClass();
            // A property is kept when its origin class is null, empty, or exactly equal to the
            // class name (case-sensitive). Properties from any other class are dropped.
            if (originClass != null && (originClass.equals(className) || originClass.equals("")) || originClass == null)
                cimInst.properties.addElement(cimProp);
        }

        return cimInst;
    }

    ////////////////////////////////////////////////////////////////////////////////
    //Returns a CIMInstance filtered properties based upon specified parameters
    // Inputs:
    //   propertyList - array of properties to return
    //   includeQualifiers - flag indicating if qualifiers should be included in
    //                       the response
    //   includeClassOrigin - flag indicating if the classOrigin attribute 
    //                        should be included in the response
    // Outputs:
    //    CIMInstance
    //
    ////////////////////////////////////////////////////////////////////////////////

    public CIMInstance filterProperties(String propertyList[], boolean includeQualifiers, boolean includeClassOrigin)
    {
        // Without includeQualifiers the result keeps the empty qualifier vector from the
        // constructor. With it, the vector is shared, not copied.
        CIMInstance cimInst = new CIMInstance();
        cimInst.className = className;
        cimInst.alias = alias;
        if (includeQualifiers && qualifiers != null)
            cimInst.qualifiers = qualifiers;
        for (int i = 0; i < properties.size(); i++)
        {
            CIMProperty cimProp = (CIMProperty)properties.elementAt(i);
            // A null list keeps every property. Key properties are cloned with the requested
            // qualifier and class-origin settings; non-key properties are added as the same
            // objects.
            if (propertyList != null)
            {
                for (int j = 0; j < propertyList.length; j++)
                {
                    if (cimProp.getName().equalsIgnoreCase(propertyList[j]) && cimProp.isKey())
                        cimInst.properties.addElement(cimProp.clone(includeQualifiers, includeClassOrigin));
                    else
                    if (cimProp.getName().equalsIgnoreCase(propertyList[j]) && !cimProp.isKey())
                        cimInst.properties.addElement(cimProp);
                }

            } else
            if (cimProp.isKey())
                cimInst.properties.addElement(cimProp.clone(includeQualifiers, includeClassOrigin));
            else
                cimInst.properties.addElement(cimProp);
        }

        return cimInst;
    }

    ////////////////////////////////////////////////////////////////////////////////
    //
    // Return the XML format of this instance
    //
    ////////////////////////////////////////////////////////////////////////////////

    public String toXml()
        throws MalformedURLException
    {
        // Defaults: no instance path, not local-only, qualifiers and class origin included, every
        // property written.
        return toXml(null, false, true, true, null);
    }

    ////////////////////////////////////////////////////////////////////////////////
    //
    // Return the XML format of this instance
    //
    ////////////////////////////////////////////////////////////////////////////////

    public String toXml(CIMObjectPath cop)
        throws MalformedURLException
    {
        return toXml(cop, false, true, true, null);
    }

    ////////////////////////////////////////////////////////////////////////////////
    //
    // Return the XML format of this instance
    //
    ////////////////////////////////////////////////////////////////////////////////

    public String toXml(CIMObjectPath cop, boolean localOnly, boolean includeQualifiers, boolean includeClassOrigin, String propertyList[])
        throws MalformedURLException
    {
        StringBuffer text;
        // With a path, an INSTANCEPATH element holding the namespace and path is written ahead of
        // the INSTANCE element, as a sibling rather than a wrapper.
        if (cop != null)
        {
            CIMNameSpace ns = cop.getFullNameSpace();
            text = new StringBuffer("<INSTANCEPATH>" + ns.toXml(false) + cop.toXml() + "</INSTANCEPATH>");
        } else
        {
            text = new StringBuffer();
        }
        // A null class name is reported as MalformedURLException, after any path text has been
        // built.
        if (className != null)
        {
            text.append("<INSTANCE CLASSNAME=\"" + className + "\">");
            if (includeQualifiers && qualifiers != null)
            {
                for (int i = 0; i < qualifiers.size(); i++)
                {
                    CIMQualifier qual = (CIMQualifier)qualifiers.elementAt(i);
                    // localOnly is passed on to each qualifier.
                    text.append(qual.toXml(localOnly));
                }

            }
            if (properties != null)
            {
                for (int i = 0; i < properties.size(); i++)
                {
                writeProperty:
                    {
                        CIMProperty prop = (CIMProperty)properties.elementAt(i);
                        // A list holding exactly one entry equal to CONCISE, in any case, means no
                        // filtering. Any other non-null list writes only properties whose names
                        // appear in it, case-insensitively. Example: {"concise()"} writes all
                        // properties, {"Name"} writes only Name, and an empty array writes none.
                        if (propertyList != null && (propertyList.length != 1 || !CONCISE.equalsIgnoreCase(propertyList[0])))
                        {
                            String pName = prop.getName();
                            int j = 0;
                            do
                            {
                                if (j >= propertyList.length)
                                {
                                    break;
                                }
                                if (pName.equalsIgnoreCase(propertyList[j]))
                                    break;
                                j++;
                            }
                            while (true);
                            // j reaches the list length only when no name matched, so the property
                            // is skipped.
                            if (j == propertyList.length)
                                break writeProperty;
                        }
                        text.append(prop.toXml(localOnly, includeQualifiers, includeClassOrigin));
                    }
                }

            }
            text.append("</INSTANCE>");
            return text.toString();
        } else
        {
            throw new MalformedURLException("instance has no class name");
        }
    }

    ////////////////////////////////////////////////////////////////////////////////
    //
    // Converts the CIMInstance  to the equivalent .mof source.
    //
    // return equivalent CIM MOF representation of the instance.
    //
    ////////////////////////////////////////////////////////////////////////////////

    public String toMOF()
    {
        // Unlike toXml, this method needs qualifiers and the class name to be non-null. Output
        // shape: an optional "[q1,q2]" block on its own lines, then "INSTANCE OF Class AS alias",
        // then one static MOF entry per property inside braces, ending with "};".
        String ret = new String();
        if (qualifiers.size() != 0)
        {
            ret = ret.concat("[\n");
            for (int i = 0; i < qualifiers.size(); i++)
            {
                if (i > 0)
                    ret = ret.concat(",");
                ret = ret.concat(((CIMQualifier)qualifiers.elementAt(i)).toMOF());
            }

            ret = ret.concat("]\n");
        }
        ret = ret.concat("INSTANCE OF ");
        ret = ret.concat(className);
        if (alias != null)
        {
            ret = ret.concat(" AS ");
            ret = ret.concat(alias);
        }
        ret = ret.concat("\n{\n");
        for (int i = 0; i < properties.size(); i++)
            ret = ret.concat(((CIMProperty)properties.elementAt(i)).toStaticMOF());

        ret = ret.concat("};\n");
        return ret;
    }

    ////////////////////////////////////////////////////////////////////////////////
    //
    // Compares two objects values to readily determine if they are the same or not.
    //
    // aRHS The object to compare to the current.
    //
    // return true if elements are same false otherwise.
    //
    ////////////////////////////////////////////////////////////////////////////////

    public boolean equals(Object aRHS)
    {
        // Equality needs equal superclass state and equal sorted key property lists. Non-key
        // properties, qualifiers and alias are ignored.
        if (aRHS == null)
            return false;
        if (!(aRHS instanceof CIMInstance))
            return false;
        if (!super.equals(aRHS))
            return false;
        else
            return getKeyValuePairs().equals(((CIMInstance)aRHS).getKeyValuePairs());
    }

    ////////////////////////////////////////////////////////////////////////////////
    //
    // Handles a clone method call to provide a copy of the CIMInstance.
    //
    // return A copy of this instance; CIMInstance.
    //
    ////////////////////////////////////////////////////////////////////////////////

    public Object clone()
    {
        CIMInstance ci;
        // Properties are deep-copied through setProperties, but the qualifier vector is only
        // shallow-cloned, so the clone shares the qualifier objects.
        ci = new CIMInstance(className);
        ci.setAlias(alias);
        if (properties != null)
            ci.setProperties(properties);
        if (qualifiers != null)
            ci.setQualifiers((Vector)qualifiers.clone());
        return ci;
    }

    public int hashCode()
    {
        // Built only from key property names and values, in sorted order, matching the key-based
        // part of equals. Example: a single key Name with value a hashes the string "Namea".
        Vector keyVals = getKeyValuePairs();
        StringBuffer result = new StringBuffer();
        for (int i = 0; i < keyVals.size(); i++)
        {
            CIMProperty keyProp = (CIMProperty)keyVals.elementAt(i);
            result.append(keyProp.getName() + keyProp.getValue());
        }

        return result.toString().hashCode();
    }
}
