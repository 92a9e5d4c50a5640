package com.ibm.cim;

import com.ibm.xml.XMLNode;
import com.ibm.xml.XMLParameters;

import java.net.MalformedURLException;
import java.util.Vector;

import org.w3c.dom.Node;

/**
 * The CIMMethod is an object which contains an ordered list of parameters
 * which contain a name and a type.  Methods are invoked on objects and may have
 * the side effect of altering one or more of the properties or values of the
 * target object.
 */
public class CIMMethod extends CIMElement implements java.lang.Cloneable
{

    ////////////////////////////////////////////////////////////////////////////////
    //
    // Data attribute for the return datatype for the method.
    //
    ////////////////////////////////////////////////////////////////////////////////

    private CIMDataType returnDatatype;

    ////////////////////////////////////////////////////////////////////////////////
    //
    // List of qualifiers for the method.
    //
    ////////////////////////////////////////////////////////////////////////////////

    private Vector mQualifiers = null;

    ////////////////////////////////////////////////////////////////////////////////
    //
    // List of CIM parameter objects that are defined for the method.
    //
    ////////////////////////////////////////////////////////////////////////////////

    private Vector mParameters = null;

    ////////////////////////////////////////////////////////////////////////////////
    //
    // Class name where this method information originated.
    //
    ////////////////////////////////////////////////////////////////////////////////

    private String originClass = "";

    /**
     * Empty by default. clone copies it, but toXml and toMOF never write it.
     */
    private String override = "";

    ////////////////////////////////////////////////////////////////////////////////
    //
    // Propagated flag indicating that the definition for the method came from
    // a super class rather than the current class.
    //
    ////////////////////////////////////////////////////////////////////////////////

    private boolean propagated = false;

    public String getOverridingMethod()
    {
        return override;
    }

    public void setOverridingMethod(String methName)
    {
        override = methName;
    }

    ////////////////////////////////////////////////////////////////////////////////
    //
    // Obtains the name of the class where the method originates.
    //
    // return The name of the class where the method originates.
    //
    ////////////////////////////////////////////////////////////////////////////////

    public String getOriginClass()
    {
        return originClass;
    }

    ////////////////////////////////////////////////////////////////////////////////
    //
    // Sets the name of the class where the method originates.
    //
    // oClass The name of the class where the method originates.
    //
    ////////////////////////////////////////////////////////////////////////////////

    public void setOriginClass(String oClass)
    {
        // A null origin maps to the empty string, so this setter never leaves the field null. As a
        // result toXml writes CLASSORIGIN even when it is empty.
        if (oClass != null)
            originClass = oClass;
        else
            originClass = "";
    }

    ////////////////////////////////////////////////////////////////////////////////
    //
    // Obtains the vector list of qualifiers associated with the CIMMethod.  This 
    // list may be empty.
    //
    // return A list containing the qualifiers of the method; CIMQualifiers.
    //
    ////////////////////////////////////////////////////////////////////////////////

    public Vector getQualifiers()
    {
        return mQualifiers;
    }

    public CIMQualifier getQualifier(String qualName)
    {
        // qualName must not be null, since it is the receiver of the comparison. Matching is
        // case-insensitive and the first match wins.
        if (mQualifiers != null)
        {
            int size = mQualifiers.size();
            for (int i = 0; i < size; i++)
            {
                CIMQualifier cimQual = (CIMQualifier)mQualifiers.elementAt(i);
                if (qualName.equalsIgnoreCase(cimQual.getName()))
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
    // Set the list of qualifiers associated with the CIMMethod.  This list may 
    // be empty.
    //
    // qualifiers A list containing the qualifiers of the method; CIMQualifiers.
    //
    ////////////////////////////////////////////////////////////////////////////////

    public void setQualifiers(Vector qualifiers)
    {
        // Stored as given, null included. With null, toMOF fails on the size check while toXml
        // skips qualifiers.
        mQualifiers = qualifiers;
    }

    ////////////////////////////////////////////////////////////////////////////////
    //
    // Obtains the list of parameters associated with the CIMMethod.  The parameter
    // list may be empty.
    //
    // return A list containing the parameters of the method; CIMParamaters.
    //
    ////////////////////////////////////////////////////////////////////////////////

    public Vector getParameters()
    {
        return mParameters;
    }

    ////////////////////////////////////////////////////////////////////////////////
    //
    // Set the list of parameters associated with the CIMMethod.  The parameter
    // list may be empty.
    //
    // parameters An vector list containing the parameters of the CIMMethod; CIMParameters.
    //
    ////////////////////////////////////////////////////////////////////////////////

    public void setParameters(Vector parameters)
    {
        // Null is replaced by an empty vector, so toMOF and toXml can always iterate the
        // parameters.
        mParameters = parameters;
        if (mParameters == null)
            mParameters = new Vector();
    }

    ////////////////////////////////////////////////////////////////////////////////
    //
    // Set the default constructor for a CIMMethod.  Only fills in the default 
    // values.
    //
    ////////////////////////////////////////////////////////////////////////////////

    public CIMMethod()
    {
        // The return type stays null until setType or an XML TYPE attribute supplies one. toMOF
        // needs it to be non-null.
        returnDatatype = null;
        mQualifiers = new Vector();
        mParameters = new Vector();
        originClass = "";
    }

    ////////////////////////////////////////////////////////////////////////////////
    //
    // Set the constructor for a CIMMethod.  Only name is filled in, default 
    // values are used otherwise
    //
    // name Name of the method.
    //
    ////////////////////////////////////////////////////////////////////////////////

    public CIMMethod(String name)
    {
        super(name);
        returnDatatype = null;
        mQualifiers = new Vector();
        mParameters = new Vector();
        originClass = "";
    }

    ////////////////////////////////////////////////////////////////////////////////
    //
    // Constructor of a new CIMMethod element based for the node determined by 
    // the XML node passed in.
    //
    // node The XML node which represents a valid CIM method.
    //
    // InstantiationError if the node is not a valid method node.
    //
    ////////////////////////////////////////////////////////////////////////////////

    public CIMMethod(Node node)
    {
        XMLNode qnode = XMLNode.getXMLNode(node);
        returnDatatype = null;
        mQualifiers = new Vector();
        mParameters = new Vector();
        originClass = "";
        if (qnode.getToken() != XMLNode.XML_ELEMENT_METHOD)
            throw new InstantiationError("Not a method node");
        // Any CIMException in this block, including ones from qualifier and parameter parsing,
        // becomes an InstantiationError with the fixed text "Not a method node", so the original
        // detail is not carried over.
        try
        {
            // NAME is required; TYPE, CLASSORIGIN and PROPAGATED are optional.
            String methodName = qnode.getAttribute(XMLParameters.paramName);
            String cimType = qnode.getAttribute(XMLParameters.paramTypeAssign);
            String classOrigin = qnode.getAttribute(XMLParameters.paramClassOrigin);
            String propagate = qnode.getAttribute(XMLParameters.paramPropagated);
            // A missing name raises CIM_ERR_NO_METHOD_NAME.
            if (methodName == null)
                throw new CIMException(CIMException.CIM_ERR_NO_METHOD_NAME);
            if (cimType != null)
                returnDatatype = CIMDataType.getDataType(cimType);
            else
                returnDatatype = null;
            setName(methodName);
            if (classOrigin != null)
                setOriginClass(classOrigin);
            // Only the string true, in any case, sets the flag. Any other value, or no attribute,
            // clears it.
            if (propagate != null && propagate.equalsIgnoreCase("true"))
                setPropagated(true);
            else
                setPropagated(false);
            // Qualifiers must precede parameters. The first non-qualifier child ends this loop and
            // starts the parameter scan.
            XMLNode nextchild = qnode.getChild();
            while (nextchild != null)
            {
                if (nextchild.getToken() != XMLNode.XML_ELEMENT_QUALIFIER)
                    break;
                mQualifiers.addElement(new CIMQualifier(nextchild));
                nextchild = nextchild.getNext();
            }
            while (nextchild != null)
            {
                int paramToken = nextchild.getToken();
                // All four parameter kinds are accepted. The first child of any other kind ends
                // parsing, and later siblings are ignored.
                if (paramToken == XMLNode.XML_ELEMENT_PARAMETER || paramToken == XMLNode.XML_ELEMENT_PARAMETER_REFERENCE || paramToken == XMLNode.XML_ELEMENT_PARAMETER_ARRAY || paramToken == XMLNode.XML_ELEMENT_PARAMETER_REFARRAY)
                    mParameters.addElement(new CIMParameter(nextchild));
                else
                    return;

                nextchild = nextchild.getNext();
            }
        }
        catch(CIMException ce)
        {
            throw new InstantiationError("Not a method node");
        }
    }

    ////////////////////////////////////////////////////////////////////////////////
    //
    // Obtain the return data type associated with the CIMMethod.
    //
    // return the data type of the parameter.
    //
    ////////////////////////////////////////////////////////////////////////////////

    public CIMDataType getType()
    {
        return returnDatatype;
    }

    ////////////////////////////////////////////////////////////////////////////////
    //
    // Sets the return data type associated with the CIMMethod.
    //
    // type the data type of the parameter.
    //
    ////////////////////////////////////////////////////////////////////////////////

    public void setType(CIMDataType type)
    {
        returnDatatype = type;
    }

    ////////////////////////////////////////////////////////////////////////////////
    //
    // The boolean value which indicates that the method was propagated from a
    // super class or not.
    //
    // return true if propagated false otherwise.
    //
    ////////////////////////////////////////////////////////////////////////////////

    public boolean getPropagated()
    {
        return propagated;
    }

    ////////////////////////////////////////////////////////////////////////////////
    //
    // Sets the boolean value which indicates that the method was propagated from a
    // super class or not.
    //
    // prop true if propagated false otherwise.
    //
    ////////////////////////////////////////////////////////////////////////////////

    public void setPropagated(boolean prop)
    {
        propagated = prop;
    }

    ////////////////////////////////////////////////////////////////////////////////
    //
    // Handles a clone method call to provide a copy of the CIMMethod.
    //
    // return A copy of this instance; CIMMethod.
    //
    ////////////////////////////////////////////////////////////////////////////////

    public Object clone()
    {

        // The qualifier and parameter vectors are shared, not copied, so changes through either
        // method appear in both.
        CIMMethod cimMeth = new CIMMethod();
        cimMeth.name = this.name;
        cimMeth.identifier = this.identifier;
        cimMeth.originClass = this.originClass;
	cimMeth.mQualifiers = this.mQualifiers;
	cimMeth.mParameters = this.mParameters;
        cimMeth.propagated = this.propagated;
        cimMeth.override = this.override;
        cimMeth.returnDatatype = this.returnDatatype;

	return (cimMeth);
    }

    ////////////////////////////////////////////////////////////////////////////////
    //
    // Returns the output of this method element as CIM MOF text.
    //
    // return An object in string format that conforms to CIM MOF specifications.
    //
    ////////////////////////////////////////////////////////////////////////////////

    public String toMOF()
    {

        // Output shape: "[q1,q2]" with no space before the type, then "type name(p1,p2);" and a
        // newline. A null return type raises NullPointerException.
        String ret = new String();

        if (mQualifiers.size() > 0) {

            ret = ret.concat("[");

            for (int i=0; i<mQualifiers.size(); i++) {
                CIMQualifier nq = (CIMQualifier) mQualifiers.elementAt(i);

                if (i > 0) ret = ret.concat(",");

                ret = ret.concat(nq.toMOF());
            }

            ret = ret.concat("]");
        }

        ret = ret.concat(returnDatatype.toMOF());
        ret = ret.concat(" ");
        ret = ret.concat(getName());
        ret = ret.concat("(");
        
        if(mParameters.size() > 0) {
        
            for (int i=0; i<mParameters.size(); i++) {
                CIMParameter param = (CIMParameter) mParameters.elementAt(i);

                if (i > 0) ret = ret.concat(",");

                ret = ret.concat(param.toMOF());
            }
        }

        ret = ret.concat(");\n");

        return ret;
    }

    ////////////////////////////////////////////////////////////////////////////////
    //
    // Returns the output of this method element as a XML text.
    //
    // return An object in string format that conforms to XML specifications.
    //
    ////////////////////////////////////////////////////////////////////////////////

    public String toXml()
        throws MalformedURLException
    {
        return toXml(false, true, true);
    }

    public String toXml(boolean localOnly, boolean includeQualifiers, boolean includeClassOrigin)
        throws MalformedURLException
    {
        String cimName = getName();
        String cimType = null;
        // A propagated method produces no text at all when localOnly is set. This check comes
        // before the name check, so such a method returns an empty string even without a name.
        if (localOnly && propagated)
            return "";
        if (cimName == null)
            throw new MalformedURLException("method must have name");
        if (returnDatatype != null)
            cimType = returnDatatype.toXml();
        // Each attribute is followed by a space. Example: a method named Stop with no type, class
        // origin off and not propagated gives <METHOD NAME="Stop" >.
        StringBuffer text = new StringBuffer("<METHOD ");
        if (cimName != null)
            text.append("NAME=\"" + cimName + "\" ");
        if (cimType != null)
            text.append("TYPE=\"" + cimType + "\" ");
        if (includeClassOrigin && originClass != null)
            text.append("CLASSORIGIN=\"" + originClass + "\" ");
        // Only true is written; a false propagated flag is omitted.
        if (propagated)
            text.append("PROPAGATED=\"true\" ");
        text.append(">");
        if (includeQualifiers && mQualifiers != null)
        {
            for (int i = 0; i < mQualifiers.size(); i++)
            {
                CIMQualifier qual = (CIMQualifier)mQualifiers.elementAt(i);
                // Qualifiers are written without the localOnly flag, unlike CIMInstance, which
                // passes it on.
                text.append(qual.toXml());
            }

        }
        // Parameters are written regardless of the includeQualifiers and includeClassOrigin flags.
        if (mParameters != null)
        {
            for (int j = 0; j < mParameters.size(); j++)
            {
                CIMParameter cp = (CIMParameter)mParameters.elementAt(j);
                text.append(cp.toXml());
            }

        }
        text.append("</METHOD>");
        return text.toString();
    }
}
