package com.ibm.xml;

/**
 * Names of the CIM-XML attributes and IPARAMVALUE parameters (DSP0200/DSP0201) shared by the
 * operation classes and the cim classes.
 */
public class XMLParameters
{
   // Attribute names
   public static final String paramName           = "NAME";
   public static final String classParamName      = "CLASSNAME";
   public static final String paramTypeAssign     = "TYPE";
   public static final String paramClassOrigin    = "CLASSORIGIN";
   public static final String paramPropagated     = "PROPAGATED";
   public static final String paramOverridable    = "OVERRIDABLE";
   public static final String paramToSubClass     = "TOSUBCLASS";
   public static final String paramToInstance     = "TOINSTANCE";
   public static final String paramTranslatable   = "TRANSLATABLE";
   public static final String paramSuperName      = "SUPERCLASS";
   public static final String paramReferenceClass = "REFERENCECLASS";
   public static final String paramArraySize      = "ARRAYSIZE";

   // IPARAMVALUE names
   public static final String XMLP_CLASSNAME      = "ClassName";
   public static final String XMLP_LOCAL          = "LocalOnly";
   public static final String XMLP_QUAL           = "IncludeQualifiers";
   public static final String XMLP_ORIGIN         = "IncludeClassOrigin";
   public static final String XMLP_DEEP           = "DeepInheritance";
   public static final String XMLP_PROPERTYLIST   = "PropertyList";
   public static final String XMLP_INSTANCENAME   = "InstanceName";
   public static final String XMLP_OBJECTNAME     = "ObjectName";
   public static final String XMLP_ROLE           = "Role";
   public static final String XMLP_RESULTROLE     = "ResultRole";
   public static final String XMLP_RESULTCLASS    = "ResultClass";
   public static final String XMLP_ASSOCCLASS     = "AssocClass";
   public static final String XMLP_PROPERTYNAME   = "PropertyName";
   public static final String XMLP_NEWVALUE       = "NewValue";
   public static final String XMLP_MODIFIED_CLASS = "ModifiedClass";
}
