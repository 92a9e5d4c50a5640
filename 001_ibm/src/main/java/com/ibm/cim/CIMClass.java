package com.ibm.cim;

import com.ibm.xml.XMLNode;
import com.ibm.xml.XMLParameters;

import java.net.MalformedURLException;
import java.util.Vector;

import org.w3c.dom.Node;

public class CIMClass extends CIMElement
{
    private String     superClass;
    private Vector     qualifiers;
    private Vector     properties;
    private Vector     methods;
    private boolean    isAssociation;
    private boolean    isKeyed = false;

    public CIMClass()
    {
      super("");
      superClass = new String("");
      qualifiers= new Vector();
      properties= new Vector();
      methods = new Vector();
      isAssociation = false;
    }

    /**
     *@param String  Classname
     */
    public CIMClass(String className)
    {
      super(className);
      superClass = new String("");
      qualifiers= new Vector();
      properties= new Vector();
      methods = new Vector();
      isAssociation = false;
     }

    /**
     * Add a class from an XML element.
     *@param Node  XML node from which to create the class
     */
    public CIMClass(Node node)
    {
      XMLNode element = XMLNode.getXMLNode(node);
      qualifiers= new Vector();
      properties = new Vector();
      methods = new Vector();
      try
      {
      // superClass is not set here, so it stays null when the element has no SUPERCLASS attribute.
      element = element.mustFindElement(XMLNode.XML_ELEMENT_CLASS);
      String inClassName = element.mustGetAttribute(XMLParameters.paramName);
      String superClassName = element.getAttribute(XMLParameters.paramSuperName);
      setName(inClassName);
      if (superClassName != null) setSuperClass(superClassName);
      // Children must appear in the order qualifiers, properties, methods; each loop stops at the
      // first element of another kind, so anything after an out-of-order element is never read.
      element = element.getChild();
      // get the qualifiers
      while((element != null) && (element.getToken() == XMLNode.XML_ELEMENT_QUALIFIER))
      {
         qualifiers.addElement(new CIMQualifier(element));
         element = element.getNext();
      }
      // Now get the properties
      while((element != null) && 
            ((element.getToken() == XMLNode.XML_ELEMENT_PROPERTY) ||
             (element.getToken() ==  XMLNode.XML_ELEMENT_PROPERTY_ARRAY) ||
             (element.getToken() == XMLNode.XML_ELEMENT_PROPERTY_REF)))
      {
         CIMProperty cp = new CIMProperty(element);
         // Once any property carries a "key" qualifier, isKeyed stays true; later properties
         // without one do not reset it.
         if(!isKeyed)
           isKeyed = (cp.getQualifier("key") != null);
         properties.addElement( cp);
         element = element.getNext();
      }
      while ((element != null) && (element.getToken() == XMLNode.XML_ELEMENT_METHOD))
      {
         // The methods Vector is created above, so this branch runs only if it has been replaced
         // with null.
         if (methods == null)
           methods = new Vector();

         methods.addElement(new CIMMethod(element));
         element = element.getNext();
      }

      }
      catch (CIMException ce)
      {
        // A CIMException is rethrown as an Error, so callers that catch only Exception will not
        // see parse failures.
        throw new InstantiationError(ce.toString());
      }
   }
    /**
     * get the class name from which this class inherits
     * @return String superclass name
     */
    public String getSuperClass()
    {
      return superClass;
    }

    /**
     * set the class name from which this class inherits
     * @param String superclass name
     */
    public void setSuperClass(String parent)
    {
       superClass = parent;
    }
    /*
     * accessor to see if class is an association class
     * @return boolean true if association
     */
    public boolean isAssociation()
    {
      return isAssociation;
    }
    /*
     * accessor to indicate that this is (or is not) an association class
     * @param boolean true if association
     */
    public void setIsAssociation(boolean association)
    {
      isAssociation = association;
    }
    /*
     * accessor to see if class is a keyed class
     * @return boolean true if keyed
     */
    public boolean isKeyed()
    {
      return isKeyed;
    }
    /*
     * accessor to indicate that this is (or is not) a keyed class
     * @param boolean true if is keyed
     */
    public void setIsKeyed(boolean isKeyedValue)
    {
      isKeyed = isKeyedValue;
    }
    public CIMInstance newInstance()
    {
        CIMInstance     cimInst = new CIMInstance();
        // set the main instance name parameters
        cimInst.setClassName(name);
        // next set properties
        if (properties != null)
        {
            // The instance gets new Vectors, so adding or removing entries on it leaves this
            // class's lists unchanged.
            Vector propVect = new Vector();
            for ( int i = 0; i < properties.size(); i++)
            {
                propVect.addElement  ( (( CIMProperty) properties.elementAt(i)).clone());
            }
            cimInst.setProperties(propVect);
        }
        // lastly set qualifiers
        if (qualifiers != null)
        {
          Vector qualVect = new Vector();
          for(int i = 0; i < qualifiers.size(); i++)
          {
            qualVect.addElement(((CIMQualifier)qualifiers.elementAt(i)).clone());
          }
          cimInst.setQualifiers(qualVect);
        }
     return cimInst;
    }
    /*
     * @return Vector of CIMProperty values 
     */
    public Vector getKeys()
    {
       // This holds the same property objects as the class, not clones. It is empty when no
       // property is a key.
       Vector keyVect = new Vector();
       if (properties != null)
       {
            for ( int i = 0; i < properties.size(); i++)
            {
                CIMProperty cimProp = ( CIMProperty) properties.elementAt(i);
               if(cimProp.isKey())
                 keyVect.addElement(cimProp);
            }
        }
      return keyVect;
    }
    /*
     * @return Vector of CIMQualifiers
     */
    public Vector getQualifiers ()
    {
      return qualifiers;
    }
    /*
     * Sets the Qualifier Vector of this class.
     * @param Vector of CIMQualifier elements
     */
    public void setQualifiers (Vector qualVect)
    {
      qualifiers = qualVect;
    }
    /*
     * Add a qualifier to this class
     * @param CIMQualifier
     */
    public void addQualifier (CIMQualifier cimQual)
    {
      qualifiers.addElement(cimQual);
    }
    /*
     * Remove a qualifier from this class
     * @param CIMQualifier
     * @returns boolean true if removed
     */
    public boolean removeQualifier (CIMQualifier cimQual)
    {
      // A null qualifier Vector, possible after setQualifiers(null), counts as nothing to remove.
      if (qualifiers == null) return false;
      int size = qualifiers.size();
      CIMQualifier cq;
      for (int i = 0 ;i < size ; i++)
      {
        cq =(CIMQualifier)qualifiers.elementAt(i);
       // Only the first equal qualifier is removed. Returning right away means the index shift
       // from removeElementAt never affects the loop.
       if( cq.equals(cimQual))
       {
         qualifiers.removeElementAt(i);
         return true;
       }
      }
      return false;
    }

    /*
     * does this class have the given qualifier
     * @param CIMQualifier
     * @returns boolean true if present
     */
    public boolean hasQualifier (CIMQualifier cimQual)
    {
      if (qualifiers == null) return false;
      int size = qualifiers.size();
      CIMQualifier     cq;
      for (int i = 0 ;i < size ; i++)
      {
        cq =(CIMQualifier)qualifiers.elementAt(i);
       if( cq.equals(cimQual))
       {
        return true;
       }
      }
      return false;
    }
    /*
     * @return int number of qualifiers
     */
    public int numberOfQualifiers ()
    {
      int size = 0;
      // This gives 0 when the qualifier Vector has been set to null.
      if (qualifiers != null) size = qualifiers.size();
      return size;
    }
    /*
     * get a qualifier previously set
     * @param String qualifierName 
     * @return CIMQualifier (null if not in vector)
     */
    public CIMQualifier getQualifier (String qualName)
    {
      if (qualifiers == null) return null;
      int size = qualifiers.size();
      for (int i = 0 ;i < size ; i++)
      {
        CIMQualifier cimQual =(CIMQualifier)qualifiers.elementAt(i);
        // Qualifier names match without regard to case, and the first match is returned.
        if(cimQual.getName().equalsIgnoreCase(qualName))
        { 
          return cimQual;
        }
      }
    return null;
    }

    /**
     * Returns the entire vector of properties.
     * @return Vector of CIMProperty
     */
    public Vector getAllProperties()
    {
      // This returns the live Vector, so changes made through it change this class.
      return properties;
    }
    /**
     * Sets the Vector of properties.
     * @param  Vector of CIMProperty elements
     */
     public void setProperties ( Vector v)
     {
       properties = v;
     }
    /*
     * Add a property to this class
     * @param CIMProperty
     */
    public void addProperty (CIMProperty cimProp)
    {
      properties.addElement(cimProp);
    } 
    /*
     * @return int number of properties
     */
    public int numberOfProperties ()
    {
      int size = 0;
      // This gives 0 when the property Vector has been set to null.
      if (properties != null) size = properties.size();
      return size;
    }
    /**
     * Returns local properties only
     * @return Vector of CIMProperty
     */
    public Vector getProperties()
    {
      Vector prop = new Vector();
      if (properties != null)
      {
        int size = properties.size();
        for (int i = 0 ;i < size ; i++)
        {
          CIMProperty cimProp = ( CIMProperty)properties.elementAt(i);
          // A property is local when its origin class equals this class's name, ignoring case. The
          // result is a new Vector, empty rather than null when nothing matches.
          if(cimProp.getOriginClass().equalsIgnoreCase(name))
          {
             prop.addElement(cimProp);
          }
        }
        return prop;
      }
      return prop;
      
    }
    /**
     * @param propName  String name of property
     * @return CIMProperty propagated properties
     */
    public CIMProperty getProperty( String propName)
    {
        CIMProperty     cp = null;
        String className = null;
        String pName = null;
        if (propName == null) return cp;
        // Only the first dot splits the name. For example, "CIM_A.Size" searches class "CIM_A" for
        // "Size", and "A.B.C" searches class "A" for "B.C".
        int i = propName.indexOf('.');
        if ( i >= 0 )
        {
            // extract the full class name to a separate string
            className = propName.substring(0,i);
            // extract the full property to a separate string
            pName = propName.substring( i+1,propName.length());
        }
        else
        {
            pName = propName;
        }
        //
        // locate this property in our properties vector
        //
        int size = properties.size();
        // Matching ignores case and returns the first hit. With no class part, a property of that
        // name from any origin class can match.
        for ( int j = 0 ;j < size ; j++)
        {
            CIMProperty cimProp = ( CIMProperty)properties.elementAt(j);
            //
            // check if the classes match
            //
            if ( className != null)
            {
                if ((cimProp.getOriginClass().equalsIgnoreCase(className)) &&
                    (cimProp.getName().equalsIgnoreCase(pName)))
                {
                    cp = cimProp;
                    break;
                }
            }
            else
            {
                if (cimProp.getName().equalsIgnoreCase(pName))
                {
                    cp = cimProp;
                    break;
                }
            }
        }

        return cp;
    }
    /**
     * @param String propName
     * @param String propOriginalClass
     * @return CIMProperty 
     */
    public CIMProperty getProperty (String propName, String originalClass)
    {
        return getProperty(originalClass + "." + propName);
    }
    /**
     * getMethods - returns local methods only!
     * @return Vector of CIMMethods
     */
    public Vector getMethods()
    {
        Vector  methVect = new Vector();
        if (methods != null) {
          int size = methods.size();
          for ( int i = 0 ;i <size; i++)
          {
            CIMMethod cimMeth = (CIMMethod)methods.elementAt(i);
            // A method is local when its origin class equals this class's name, ignoring case. The
            // result is always a new Vector.
            if(cimMeth.getOriginClass().equalsIgnoreCase(name))
            {
              methVect.addElement(cimMeth);
            }
          }
          return methVect;
        }
      return methVect;
    } 
    /**
     * returns entire vector of methods.
     * @return Vector
     */
    public Vector getAllMethods()
    {
      // This returns the live Vector, including inherited methods, so changes made through it
      // change this class.
      return methods;
    }
    /**
     * @param String methName
     * @param String originalClass
     * @return CIMMethod
     */
    public CIMMethod getMethod (String methName, String originalClass)
    {
        return getMethod(originalClass + "." + methName);
    }
    /**
     * @param String methName
     * @return CIMMethod 
     */
    public CIMMethod getMethod (String methName)
    {
        CIMMethod       cm = null;
        String className = null;
        String mName = null;
        if (methName == null)
        {
            return cm;
        }

        int i = methName.indexOf('.');
        if ( i >= 0 )
        {
            // extract the full class name to a separate string
            className = methName.substring(0,i);
            // extract the full method name to a separate string
            mName = methName.substring( i+1,methName.length());
        }
        else
        {
            mName = methName;
        }
        //
        // locate this method in our methods vector
        //
        int size = methods.size();
        // Same rules as getProperty: case-insensitive, first match wins, and the class part comes
        // from before the first dot.
        for ( int j = 0 ;j < size ; j++)
        {
            CIMMethod cimMeth = ( CIMMethod)methods.elementAt(j);
            //
            // check if the classes match
            //
            if ( className != null)
            {
                if ((cimMeth.getOriginClass().equalsIgnoreCase(className)) &&
                    (cimMeth.getName().equalsIgnoreCase(mName)))
                {
                    cm = cimMeth;
                    break;
                }
            }
            else
            {
                if (cimMeth.getName().equalsIgnoreCase(mName))
                {
                    cm = cimMeth;
                    break;
                }
            }
        }

        return cm;
    }
    /**
     * add a new method to the methods vector 
     */
    public void addMethod( CIMMethod cimMeth)
    {
      methods.addElement(cimMeth);
    }
    /**
     * @param methVect Vector containing CIMMethod elements
     */
    public void setMethods( Vector methVect)
    {
      methods = methVect;
    }
    /**
     *@returns String 
     */
    public String toString()
    {
        String ret = new String();

    if(qualifiers.size() != 0)
    {
        ret = ret.concat("[\n");
        // The ASSOCIATION marker is written only inside the qualifier brackets, so it appears only
        // when the class has at least one qualifier.
        if (isAssociation)
        {
            ret = ret.concat("ASSOCIATION,");
        }
      for(int i = 0; i < qualifiers.size(); i++)
      {
        // A comma separates each qualifier from the one before it, with none after the last.
        if(i > 0)
        {
          ret = ret.concat(",");
        }
        ret = ret.concat(((CIMQualifier)qualifiers.elementAt(i)).toMOF());
      }
      ret = ret.concat("]\n");
    }
        ret = ret.concat("class ");
        ret = ret.concat(getName());
        // The ":" part is skipped only for null. A class built with the default or name
        // constructor has an empty superclass, not null.
        if ( superClass != null)
        {
            ret = ret.concat(":");
            ret = ret.concat(superClass);
        }

        ret = ret.concat("\n{\n");
    int i;
    for(i = 0; i < properties.size(); i++)
    {
        ret = ret.concat(((CIMProperty)properties.elementAt(i)).toMOF());
      }
      if ( methods != null)
      {
        for ( i = 0 ; i < methods.size() ; i++)
        {
                ret = ret.concat(((CIMMethod)methods.elementAt(i)).toMOF());
        }
      }
        ret = ret.concat("};\n");
        return ret;
    }


     /**
     * get local (NON-propagated) elements only
     *@return CIMClass local CIMClass
     */
    public CIMClass localElements()
    {
   // The default constructor creates empty Vectors, so the addElement calls below can run directly
   // on localClass's fields.
   CIMClass localClass = new CIMClass();
   String className = getName();
   localClass.setName(className);
   localClass.superClass = this.superClass;
   localClass.isAssociation = this.isAssociation;
    if (methods != null)
    { 
      for ( int i = 0; i < methods.size(); i++)
      {
          CIMMethod cm = (CIMMethod)methods.elementAt(i);
         // Every method and every qualifier is copied, whatever its origin. Only properties are
         // limited to those originating in this class.
         localClass.methods.addElement(cm.clone());
        }
      }
   // next we have to do qualifiers
  int maxQualifiers = qualifiers.size();
     for (int i = 0; i < maxQualifiers; i++ )
   {
      CIMQualifier cq = (CIMQualifier)qualifiers.elementAt(i);
        localClass.qualifiers.addElement(cq.clone());
    }
    // finally the properties originating in this class
    if(properties != null)
    {
      for(int i = 0; i < properties.size(); i++)
          {
            CIMProperty prop = (CIMProperty)properties.elementAt(i);
        if (prop.getOriginClass().equalsIgnoreCase(className))
          localClass.properties.addElement(prop.clone());
      }
    }
    // isKeyed is copied from this class, not recomputed from the properties that were kept.
    localClass.isKeyed = this.isKeyed;
    return localClass;
    }
    /**
     * 
     *@param String[] propertyList  names of properties to keep
     *@param boolean includeQualifier
     *@param boolean includeClassOrigin
     *@return CIMClass
     */
    public CIMClass filterProperties(String[] propertyList, boolean includeQualifier,boolean includeClassOrigin)
    {

   CIMClass localClass = new CIMClass();
   String className = getName();
   localClass.setName(className);
   localClass.superClass = this.superClass;
   localClass.isAssociation = this.isAssociation;
    if (methods != null)
    { 
      for ( int i = 0; i < methods.size(); i++)
      {
          CIMMethod cm = (CIMMethod)methods.elementAt(i);
         // Methods and qualifiers are copied in full. includeQualifier and includeClassOrigin
         // apply only to the properties.
         localClass.methods.addElement(cm.clone());
      }
   }
   // next we have to do qualifiers
  int maxQualifiers = qualifiers.size();
  for (int i = 0; i < maxQualifiers; i++ )
  {
      CIMQualifier cq = (CIMQualifier)qualifiers.elementAt(i);
        localClass.qualifiers.addElement(cq.clone());
  }
    // finally the properties named in propertyList (all if null)
    if(properties != null)
    {
      for(int i = 0; i < properties.size(); i++)
      {
        CIMProperty prop = (CIMProperty)properties.elementAt(i);
        // A null list keeps every property, while an empty array keeps none. Names match without
        // regard to case.
        if(propertyList != null)
        {
          String pName = prop.getName();
					int j = 0;
          for(j = 0; j < propertyList.length; j++)
          {
            if(pName.equalsIgnoreCase(propertyList[j]))
            {
              break;
            }
          }
          // j reaches propertyList.length only when no name matched, so the property is skipped.
          if (j == propertyList.length)
          {
            continue;
          }
        }
        localClass.properties.addElement(prop.clone(includeQualifier,includeClassOrigin));
      }
    }
    localClass.isKeyed = this.isKeyed;
    return localClass;
   }     
    /**
     * @param boolean localOnly 
     * @param boolean includeQualifiers
     * @param boolean includeClassOrigin
     * @param String[] propertyList  names of properties to include (all if null)
     * @return String value 
     */ 
    public String toXml (boolean localOnly, boolean includeQualifiers, boolean includeClassOrigin, String[] propertyList)
            throws MalformedURLException
    {
        String cimName = getName ();
        // A class without a name cannot be written, which is reported as MalformedURLException.
        if (cimName == null)
            throw new MalformedURLException ("class must have name");
              
        StringBuffer text;
        // SUPERCLASS is left out when the superclass is null or empty, as it is for classes built
        // by the default or name constructors.
        if (superClass != null && superClass.length() > 0)
            text = new StringBuffer ("<CLASS NAME=\"" + cimName + "\" SUPERCLASS=\"" + superClass + "\">");
        else
            text = new StringBuffer ("<CLASS NAME=\"" + cimName + "\">");
        
        // Class qualifiers are written only when includeQualifiers is set. The flag is also passed
        // down to properties and methods.
        if (includeQualifiers)
        {
          if (qualifiers != null)
          {
            for (int i = 0 ; i < qualifiers.size(); i++)
            {
              CIMQualifier qual = (CIMQualifier)qualifiers.elementAt(i);
              text.append(qual.toXml(localOnly));
            }
          }
        }

        if (properties != null)
        {
          for (int i = 0; i < properties.size(); i++)
          {
            CIMProperty prop = (CIMProperty)properties.elementAt(i);
            // This uses the same filter as filterProperties: null writes all properties, and
            // otherwise only names that match without regard to case are written.
            if(propertyList != null)
            {
              String pName = prop.getName();
							int j = 0;
              for(j = 0; j < propertyList.length; j++)
              {
                if(pName.equalsIgnoreCase(propertyList[j]))
                {
                  break;
                }
              }
              if (j == propertyList.length)
              {
                continue;
              }
            }
            text.append(prop.toXml(localOnly,includeQualifiers,includeClassOrigin));
          }
        }

        if (methods != null)
        { 

          // Methods are never filtered by propertyList.
          for (int i = 0; i < methods.size(); i++)
          { 
            CIMMethod method = (CIMMethod) methods.elementAt(i);
            text.append(method.toXml(localOnly,includeQualifiers,includeClassOrigin));
          }
        }

        text.append("</CLASS>");
        
        return text.toString();
    }
    
    public String toXml ( boolean includeQualifiers)
        throws MalformedURLException
    {
        // Defaults: localOnly false, includeClassOrigin true, and all properties.
        return toXml (false, includeQualifiers, true, null);
    }
}
