package com.ibm.cimom;

import java.util.Vector;

import com.ibm.cim.CIMClass;
import com.ibm.cim.CIMDataType;
import com.ibm.cim.CIMMethod;
import com.ibm.cim.CIMParameter;
import com.ibm.cim.CIMProperty;
import com.ibm.cim.CIMQualifier;
import com.ibm.cim.CIMValue;

/**
 * Gives the MOF text of one class: its qualifiers, its name and superclass, then the properties and
 * methods it declares itself, each with its qualifiers. Inherited elements are left to the
 * superclass's own MOF.
 */
public class MOFFormatter {

    /**
     * Example: an association Link with a key reference and a method gives
     * <pre>
     * [association(true),Description("Link")]
     * class Link : Base
     * {
     *     [key]
     *     Disk REF Antecedent;
     *     uint16 Codes[] = {1,2};
     *     uint32 Reset([IN] string Names[]);
     * };
     * </pre>
     */
    public String cimClass(CIMClass oneClass) {
        StringBuffer sb = new StringBuffer();
        String className = oneClass.getName();
        if( oneClass.getQualifiers() != null && oneClass.getQualifiers().size() > 0 )
            sb.append(qualifiers(oneClass.getQualifiers())).append("\n");
        sb.append("class ").append(className);
        // Classes read from XML have a null superclass, those built in Java an empty one.
        if( oneClass.getSuperClass() != null && oneClass.getSuperClass().length() > 0 )
            sb.append(" : ").append(oneClass.getSuperClass());
        sb.append("\n{\n");

        Vector props = oneClass.getAllProperties();
        for( int i = 0; props != null && i < props.size(); i++ ) {
            CIMProperty prop = (CIMProperty)props.get(i);
            if( !isLocal(className, prop.getOriginClass(), prop.getPropagated()) ) continue;
            if( prop.getQualifiers() != null && prop.getQualifiers().size() > 0 )
                sb.append("    ").append(qualifiers(prop.getQualifiers())).append("\n");
            sb.append("    ").append(typedName(prop.getType(), prop.getName()));
            // A default value; an empty CIMValue gives nothing.
            if( prop.getValue() != null && prop.getValue().getValue() != null )
                sb.append(" = ").append(prop.getValue().toMOF());
            sb.append(";\n");
        }

        Vector methods = oneClass.getAllMethods();
        for( int i = 0; methods != null && i < methods.size(); i++ ) {
            CIMMethod method = (CIMMethod)methods.get(i);
            if( !isLocal(className, method.getOriginClass(), method.getPropagated()) ) continue;
            if( method.getQualifiers() != null && method.getQualifiers().size() > 0 )
                sb.append("    ").append(qualifiers(method.getQualifiers())).append("\n");
            sb.append("    ").append(method.getType().toMOF()).append(" ").append(method.getName()).append("(");
            Vector params = method.getParameters();
            for( int j = 0; params != null && j < params.size(); j++ ) {
                CIMParameter param = (CIMParameter)params.get(j);
                if( j > 0 ) sb.append(", ");
                if( param.getQualifiers() != null && param.getQualifiers().size() > 0 )
                    sb.append(qualifiers(param.getQualifiers())).append(" ");
                sb.append(typedName(param.getType(), param.getName()));
            }
            sb.append(");\n");
        }
        sb.append("};\n");
        return sb.toString();
    }

    /**
     * An element is local unless it is marked propagated or names another class as its origin. An
     * element without an origin counts as local: EnumerateClasses asks for no class origins, and
     * the method parser leaves an absent one empty.
     */
    private boolean isLocal(String className, String origin, boolean propagated) {
        return !propagated && (origin == null || origin.length() == 0 || origin.equalsIgnoreCase(className));
    }

    /**
     * "[q1,q2(value),q3{"a","b"}]": CIMQualifier.toMOF for a scalar or no value, and an array value
     * as a MOF array initializer directly after the name.
     */
    private String qualifiers(Vector quals) {
        StringBuffer sb = new StringBuffer("[");
        for( int i = 0; i < quals.size(); i++ ) {
            CIMQualifier qua = (CIMQualifier)quals.get(i);
            CIMValue value = qua.getValue();
            if( i > 0 ) sb.append(",");
            if( value != null && value.getValue() != null && value.getType() != null && value.getType().isArrayType() )
                sb.append(qua.getName()).append(value.toMOF());
            else if( value != null && value.getValue() == null )
                sb.append(qua.getName());
            else
                sb.append(qua.toMOF());
        }
        return sb.append("]").toString();
    }

    /**
     * "string Name", "Disk REF Antecedent", "uint16 Codes[]" or "uint16 Codes[4]": in MOF the array
     * brackets follow the name, after the element type.
     */
    private String typedName(CIMDataType type, String name) {
        if( type.isArrayType() ) {
            CIMDataType single = CIMDataType.getPredefinedType(CIMDataType.findSimpleType(type.getType()));
            return single.toMOF() + " " + name + "[" + (type.getSize() >= 0 ? String.valueOf(type.getSize()) : "") + "]";
        }
        // Scalars and references: CIMDataType.toMOF gives "string" or "Disk REF".
        return type.toMOF() + " " + name;
    }
}
