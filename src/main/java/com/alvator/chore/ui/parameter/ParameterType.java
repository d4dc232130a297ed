/*
 * Names the kinds of parameter value and classifies a definition into one of eight shared
 * instances. getType() reads the definition's type string and matches prefixes in a fixed order. A
 * blank type falls back to STRING, and an unrecognised one falls back to UNKNOWN with a warning.
 * Instances compare and hash by name only, which lets them serve as keys in EditorFactory's editor
 * map.
 */
package com.alvator.chore.ui.parameter;

import org.apache.log4j.Logger;

public final class ParameterType {

    /**
     * Ids are fixed numbers per kind and do not follow the order in which the instances below are
     * declared; only the name takes part in equality.
     */
    public static final int TYPE_UNKNOWN = 1;
    public static final int TYPE_STRING = 2;
    public static final int TYPE_PASSWORD = 3;
    public static final int TYPE_CHOICE = 4;
    public static final int TYPE_DATE = 5;
    public static final int TYPE_LOOKUP = 6;
    public static final int TYPE_INTEGER = 7;
    public static final int TYPE_NUMBER = 8;
    
    public static final ParameterType UNKNOWN = new ParameterType(TYPE_UNKNOWN, "Unknown"); //$NON-NLS-1$
    public static final ParameterType STRING = new ParameterType(TYPE_STRING, "String"); //$NON-NLS-1$
    public static final ParameterType PASSWORD = new ParameterType(TYPE_PASSWORD, "Password"); //$NON-NLS-1$
    public static final ParameterType INTEGER = new ParameterType(TYPE_INTEGER, "Integer"); //$NON-NLS-1$
    public static final ParameterType NUMBER = new ParameterType(TYPE_NUMBER, "Number"); //$NON-NLS-1$
    public static final ParameterType CHOICE = new ParameterType(TYPE_CHOICE, "Choice"); //$NON-NLS-1$
    public static final ParameterType DATE = new ParameterType(TYPE_DATE, "Date"); //$NON-NLS-1$
    public static final ParameterType LOOKUP = new ParameterType(TYPE_LOOKUP, "Lookup"); //$NON-NLS-1$
    
    public static ParameterType getType(String definition) {
        // Throws IllegalArgumentException from ParameterDefinition if the string is empty or
        // cannot be parsed.
        final ParameterDefinition def = new ParameterDefinition(definition);
        return getType(def);
    }
    
    public static ParameterType getType(ParameterDefinition definition) {
        final String typeString = definition.getTypeString();
        // Matching is by prefix and is case sensitive, e.g. "choice:a,b" gives CHOICE while
        // "Choice" falls through to UNKNOWN.
        if (typeString == null || typeString.length() == 0) {
            return STRING;
        } else if (typeString.startsWith("password")) { //$NON-NLS-1$
            return PASSWORD;
        } else if (typeString.startsWith("integer")) { //$NON-NLS-1$
            return INTEGER;
        } else if (typeString.startsWith("number")) { //$NON-NLS-1$
            return NUMBER;
        } else if (typeString.startsWith("choice")) { //$NON-NLS-1$
            return CHOICE;
        } else if (typeString.startsWith("date")) { //$NON-NLS-1$
            return DATE;
        } else if (typeString.startsWith("lookup")) { //$NON-NLS-1$
            return LOOKUP;
        } else {
            m_Log.warn("Can't find parameter type for '" + typeString + "'."); //$NON-NLS-1$ //$NON-NLS-2$
            return UNKNOWN;
        }
    }
    
    
    public ParameterType(int typeId, String name) {
        m_Type = typeId;
        m_Name = name;
    }
    
    public String getName() {
        return m_Name;
    }
    
    public int getTypeId() {
        return m_Type;
    }
    
    @Override
    public String toString() {
        return "ParameterType[" + m_Type + "," + m_Name + "]";  //$NON-NLS-1$//$NON-NLS-2$
    }
    
    @Override
    public boolean equals(Object o) {
        if (o instanceof ParameterType) {
            // Two instances with the same name but different ids are equal; hashCode below uses
            // the same name, so the two stay consistent.
            return ((ParameterType) o).m_Name.equals(m_Name);
        }
        return false;
    }
    
    @Override
    public int hashCode() {
        return m_Name.hashCode();
    }
    
    private final int m_Type;
    private final String m_Name;
    private static final Logger m_Log = Logger.getLogger(ParameterType.class);
}
