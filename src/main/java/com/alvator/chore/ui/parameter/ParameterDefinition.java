/*
 * Holds a parameter's name, type string and default value, either given directly or parsed from a
 * definition string by ArgumentMap; only the first parameter found is kept. toString() writes the
 * three parts back in ${name#type#default} form.
 */
package com.alvator.chore.ui.parameter;

import com.alvator.data2.ArgumentMap;

public class ParameterDefinition {

    public ParameterDefinition(String name, String type, String defaultValue) {
        m_Name = name;
        m_Type = type;
        m_Default = defaultValue;
    }
    
    public ParameterDefinition(String definition) {
        // Null or empty input, or a string in which ArgumentMap finds no parameter, is rejected
        // with IllegalArgumentException.
        if (definition == null || definition.length() == 0)
            throw new IllegalArgumentException("Parameter definition is empty or null."); //$NON-NLS-1$
        
        final ArgumentMap params = new ArgumentMap();
        final boolean found = params.extractParameters(definition);
        if (!found) {
            throw new IllegalArgumentException(
                    "Parameter definition is not valid: " + definition); //$NON-NLS-1$
        }
        m_Name = params.getParameters().get(0).getName();
        m_Type = params.getParameters().get(0).getType();
        m_Default = params.getParameters().get(0).getDefaultValue();
    }
    
    public String getName() {
        return m_Name;
    }
    
    public String getTypeString() {
        return m_Type;
    }
    
    public String getDefaultValue() {
        return m_Default;
    }
    
    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("${"); //$NON-NLS-1$
        sb.append(m_Name);
        sb.append("#"); //$NON-NLS-1$
        // A null type or default becomes an empty segment, e.g. name city, null type and default
        // Paris give ${city##Paris}.
        if (m_Type != null)
            sb.append(m_Type);
        sb.append("#"); //$NON-NLS-1$
        if (m_Default != null)
            sb.append(m_Default);
        sb.append("}"); //$NON-NLS-1$
        return sb.toString();
    }

    private String m_Name = ""; //$NON-NLS-1$
    private String m_Type = ""; //$NON-NLS-1$
    private String m_Default = ""; //$NON-NLS-1$
}
