/*
 * Holds a CIM qualifier declaration and writes it out as a QUALIFIER.DECLARATION XML element. The
 * declaration has a name, a data type code, a bit set of allowed scopes, a bit set of flavors and
 * an optional default value. Callers fill it through setName, setType, addScope, addFlavor and
 * setDefaultValue. hasScope and hasFlavor test single bits, and toXml reads everything. toXml
 * needs a name, a nonzero type and at least one scope that maps to a SCOPE attribute, otherwise it
 * throws MalformedURLException.
 */
package com.ibm.cim;

import com.ibm.xml.XMLCIM;

import java.net.MalformedURLException;
import java.util.Vector;

public class CIMQualifierType extends CIMElement 
{

  /**
   * Type code narrowed to a byte; 0 means no type has been set, which toXml rejects.
   */
  private byte        dataType;
  /**
   * Bit n is set for CIMScope code n, so CLASS (1) plus METHOD (6) gives 2 + 64 = 66; ANY is bit
   * 9, so a short holds every code.
   */
  private short        scope;
  /**
   * Flavor bit set, built the same way as scope: bit n for flavor code n.
   */
  private byte        flavor;
  /**
   * Package-private; null means no default, and hasDefaultValue and toXml branch on that.
   */
  CIMValue defaultVal;

  public CIMQualifierType()
  {
    super();

    dataType = 0;
    scope = 0;
    flavor = 0;
    defaultVal = null;
  }

  public CIMQualifierType(String qName)
  {
    super(qName);

    dataType = 0;
    scope = 0;
    flavor = 0;
    defaultVal = null;
  }

  /**
   * Only the code is kept, so getSize and toXml build a fresh CIMDataType from it each time.
   */
  public void setType(CIMDataType type) 
  {
    dataType = (byte)type.getType();
  }

  public int getSize() 
  {
      CIMDataType myType = new CIMDataType(dataType);

      return myType.getSize();
  }

  public void setDefaultValue(CIMValue val) 
  {
    defaultVal = val;
  }

  public CIMValue getDefaultValue() 
  {
    return defaultVal;
  }

  /**
   * ORing makes a repeated add a no-op, and no method clears a bit.
   */
  public void addFlavor(CIMFlavor cFlavor) 
  {
    int mask = 1 << cFlavor.getFlavor();
    flavor = (byte)(flavor | mask);
  }

  public void addScope(CIMScope cScope) 
  {
    int mask = 1 << cScope.getScope();
    
    scope = (short)(scope | mask);
  }

  /**
   * Takes a scope code, not a mask; for example, hasScope(CIMScope.METHOD) tests the bit worth 64.
   */
  public boolean hasScope(int sc) 
  {
    int result = scope & (1 << sc);
    
    return (result != 0);
  }

  public boolean hasFlavor(int fl) 
  {
    int result = flavor & (1 << fl);

    return (result != 0);
  }

  public boolean hasDefaultValue() 
  {
    if(defaultVal == null)
        return false;
    else
        return true;
  }

  /**
   * The default value is rewrapped in a new CIMValue, but that constructor keeps the same value
   * object, so a Vector default stays shared between the clone and the original.
   */
  public Object clone()
  {
    CIMQualifierType cimQualType = new CIMQualifierType();

    cimQualType.setName(this.name);
    cimQualType.dataType   = this.dataType;
    cimQualType.flavor     = this.flavor;
    cimQualType.scope      = this.scope;

    if(defaultVal != null)
    {
        cimQualType.defaultVal = new CIMValue(this.defaultVal.getValue(), 
                                              this.defaultVal.getType());
    }
    
    return cimQualType;
  }

  public String toXml() throws MalformedURLException 
  {
      boolean found;
      boolean any;

      String cimName = this.getName();

      if( cimName == null)
      {
         throw new MalformedURLException("qualifier must have name");
      }

      if(dataType == 0)
      {
          throw new MalformedURLException("QualifierType (" +
                                          cimName +
                                          ") does not have a type set");
      }


      // qualifier name, and type (always present)
      CIMDataType dtType = new CIMDataType(dataType); 

      StringBuffer text = new StringBuffer("<QUALIFIER.DECLARATION NAME=\"" +
                                           cimName             + "\" "+
                                           "TYPE=\"" + 
                                           dtType.toXml() + "\" ");

      // array flag
      if(CIMDataType.isArrayType(dataType))
      {
          text.append("ISARRAY=\"true\" ");
      }
      else
      {
          text.append("ISARRAY=\"false\" ");
      }
      
      // flavor attributes (only override cases)
      if(!this.hasFlavor(CIMFlavor.ENABLEOVERRIDE))
      {
          // The override attribute is written, as false, only when ENABLEOVERRIDE is clear and
          // DISABLEOVERRIDE is set; otherwise nothing is emitted.
          CIMFlavor fv = CIMFlavor.getFlavor(CIMFlavor.DISABLEOVERRIDE);

          if(this.hasFlavor(CIMFlavor.DISABLEOVERRIDE))
          {
              text.append(fv.toXml() + "=\"false\" ");
          }
      }

      if(!this.hasFlavor(CIMFlavor.TOSUBCLASS))
      {
          // Same pattern: written as false only when TOSUBCLASS is clear and RESTRICTED is set.
          CIMFlavor fv = CIMFlavor.getFlavor(CIMFlavor.RESTRICTED);
      
          if(this.hasFlavor(CIMFlavor.RESTRICTED))
          {
              text.append(fv.toXml() + "=\"false\" ");
          }
      }
      
      // TRANSLATE is the reverse case: it is written only when set, and as true.
      CIMFlavor fv = CIMFlavor.getFlavor(CIMFlavor.TRANSLATE);
      if(this.hasFlavor(CIMFlavor.TRANSLATE))
      {
          text.append(fv.toXml() + "=\"true\" ");
      }
      
      // scope type (required)
      text.append("><SCOPE ");

      // Tracks whether any SCOPE attribute was written; it is checked after the last scope test.
      found = false;

      // rule that since ANY = all others, check any and each others
      any = hasScope(CIMScope.ANY);

      // SCHEMA has no attribute below, so a type whose only scope is SCHEMA leaves found false and
      // throws.
      if(any || hasScope(CIMScope.CLASS))
      {
          text.append("CLASS=\"true\" ");
          found = true;
      }

      if(any ||hasScope(CIMScope.INSTANCE))
      {
          text.append("INSTANCE=\"true\" ");
          found = true;
      }

      if(any ||hasScope(CIMScope.ASSOCIATION))
      {
          text.append("ASSOCIATION=\"true\" ");
          found = true;
      }

      if(any ||hasScope(CIMScope.REFERENCE))
      {
          text.append("REFERENCE=\"true\" ");
          found = true;
      }

      if(any ||hasScope(CIMScope.PROPERTY))
      {
          text.append("PROPERTY=\"true\" ");
          found = true;
      }

      if(any ||hasScope(CIMScope.METHOD))
      {
          text.append("METHOD=\"true\" ");
          found = true;
      }

      if(any ||hasScope(CIMScope.PARAMETER))
      {
          text.append("PARAMETER=\"true\" ");
          found = true;
      }

      if(any ||hasScope(CIMScope.INDICATION))
      {
          text.append("INDICATION=\"true\" ");
          found = true;
      }


      if(found == false)
      {
        throw new MalformedURLException("No scope set on qualifier type(" +
                                        this.getName() + ")");
      }

      text.append("></SCOPE>");

      if(defaultVal != null)
      {
          // handle default value (optional)
          if(CIMDataType.isArrayType(dataType)) 
          {
              // An array default must be held in a Vector for this cast; each element is escaped
              // into its own VALUE, so two elements give two VALUE children.
              Vector v = (Vector)defaultVal.getValue();
              
              text.append("<VALUE.ARRAY>");
              
              for(int i = 0; i < v.size(); i++) 
              {
                  text.append("<VALUE>" +
                                 XMLCIM.xmlCIMEscape.XMLEscape(v.elementAt(i).toString()) + "</VALUE>");
              }
              
              text.append("</VALUE.ARRAY>");
          }
          else
          {
                  // A scalar goes through CIMValue.toString, so a Boolean default is written as
                  // true or false.
                  text.append("<VALUE>" +
                                     XMLCIM.xmlCIMEscape.XMLEscape(defaultVal.toString()) + "</VALUE>");
          }
      }

      // closing tag
      text.append("</QUALIFIER.DECLARATION>");
      
      return text.toString();
  }
}
