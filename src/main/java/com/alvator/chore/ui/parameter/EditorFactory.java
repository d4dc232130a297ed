/*
 * Picks and builds the editor for a parameter. ParameterType.getType classifies the definition,
 * the class registered for that type is instantiated reflectively, and the new editor is bound to
 * the model row through init() before it is returned. A failure in lookup or construction is
 * logged, and a StringEditor is used in place of an exception.
 */
package com.alvator.chore.ui.parameter;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

public class EditorFactory {

    /**
     * Creates parameter editor associating with specified model in the specified row.
     * 
     * @param model      The model.
     * @param row        The row.
     * @param definition Parameter Definition.
     * @return Instance of parameter editor.
     */
    public static IParameterEditor getEditor(ParametersPanel.ParameterModel model, int row,
            ParameterDefinition definition) {
        final ParameterType type = ParameterType.getType(definition);
        IParameterEditor editor = null;
        try {
            // The lookup works because ParameterType compares by name. A type with no entry gives
            // null here, and the resulting NullPointerException takes the fallback path.
            final Class<? extends IParameterEditor> cls = m_Editors.get(type);
            editor = cls.newInstance();
        } catch (Throwable ex) {
            m_Log.error("Can't create parameter editor for type: " + type.getName() //$NON-NLS-1$
                    + " id=" + type.getTypeId() + ". Use default editor instead.", ex); //$NON-NLS-1$//$NON-NLS-2$
            editor = new StringEditor();
        }
        
        editor.init(model, row, definition);
        return editor;
    }
    
    
    /*
     * All editors
     */
    private static final Map<ParameterType, Class<? extends IParameterEditor>> m_Editors =
        new HashMap<ParameterType, Class<? extends IParameterEditor>>();
    
    static {
        // Every constant that getType can return has an entry; UNKNOWN, STRING, PASSWORD, INTEGER
        // and NUMBER all share StringEditor.
        m_Editors.put(ParameterType.UNKNOWN, StringEditor.class);
        m_Editors.put(ParameterType.STRING, StringEditor.class);
        m_Editors.put(ParameterType.PASSWORD, StringEditor.class);
        m_Editors.put(ParameterType.INTEGER, StringEditor.class);
        m_Editors.put(ParameterType.NUMBER, StringEditor.class);
        m_Editors.put(ParameterType.CHOICE, ChoiceEditor.class);
        m_Editors.put(ParameterType.DATE, DateEditor.class);
        m_Editors.put(ParameterType.LOOKUP, DataLookupEditor.class);
    }
    
    private static final Logger m_Log = Logger.getLogger(EditorFactory.class);
}
