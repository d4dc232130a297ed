/*
 * Holds a data source definition read from XML. The static registry maps a type attribute to the
 * subclass that load instantiates. The schema is built once in the constructor. Parameters are
 * found on each call by scanning every attribute and text for references. The data itself cannot
 * be pushed from here: pushTo always fails. getAdapter exposes the file the definition came from.
 */
package com.alvator.data2.datasource;

import com.alvator.arch.ICachedFile;
import com.alvator.data2.ArgumentMap;
import com.alvator.data2.DataException;
import com.alvator.data2.DataListener;
import com.alvator.data2.DataSchema;
import com.alvator.data2.DataType;
import com.alvator.data2.IDataSource;
import com.alvator.data2.Parameter;
import com.alvator.data2.PushContext;
import com.alvator.v2.repository.FileObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jdom2.Attribute;
import org.jdom2.Content;
import org.jdom2.Element;
import org.jdom2.Text;

/**
 * A data source as defined in a .ds file; its data is read on the server.
 * <pre>
 * &lt;DataSource xmlns="http://www.alvator.com/data2/datasource" type="TYPE" name="NAME" description="..."&gt;
 *   &lt;schema&gt;&lt;column name="C" type="String"/&gt;...&lt;/schema&gt;
 *   ... (the type's settings; any <code>${name#type#default}</code> in texts or attributes is a parameter)
 * &lt;/DataSource&gt;
 * </pre>
 * Types register the class that loads them (constructor (Element, FileObject)).
 */
public class DataSourceDefinition implements IDataSource {

	/**
	 * Static and shared by all callers. register and load both use it, so types must be registered
	 * before definitions of those types are loaded.
	 */
	private static final Map<String, Class<? extends DataSourceDefinition>> s_Types =
			new HashMap<String, Class<? extends DataSourceDefinition>>();

	protected final Element m_Definition;
	private final FileObject m_FileObject;
	private final DataSchema m_Schema;

	public DataSourceDefinition(Element definition, FileObject fo) {
		m_Definition = definition;
		m_FileObject = fo;
		// The schema child is looked up in the definition element's own namespace. Without a
		// schema child, the source has zero columns.
		Element schema = definition.getChild("schema", definition.getNamespace());
		m_Schema = schema == null ? new DataSchema() : loadSchema(schema);
	}

	/**
	 * Registering a type again replaces its earlier class.
	 */
	public static void register(String type, Class<? extends DataSourceDefinition> cls) {
		s_Types.put(type, cls);
	}

	/**
	 * @param fo the file the definition was read from
	 */
	public static IDataSource load(Element definition, FileObject fo) throws DataException {
		// A type with no registered class falls back to this base class, whose pushTo throws. A
		// missing type attribute is looked up as a null key.
		Class<? extends DataSourceDefinition> cls = s_Types.get(definition.getAttributeValue("type"));
		if (cls == null) {
			return new DataSourceDefinition(definition, fo);
		}
		try {
			// Needs a public constructor taking (Element, FileObject). An exception thrown inside
			// that constructor arrives wrapped as a ReflectiveOperationException and is rethrown
			// as a DataException naming the file.
			return cls.getConstructor(Element.class, FileObject.class).newInstance(definition, fo);
		} catch (ReflectiveOperationException ex) {
			throw new DataException("Can't load data source " + fo.getPath() + ": " + ex, ex);
		}
	}

	public static Element save(DataSourceDefinition ds) {
		// Returns a copy, so changes to the returned element do not reach this definition.
		return ds.m_Definition.clone();
	}

	public static DataSchema loadSchema(Element schema) {
		DataSchema ret = new DataSchema();
		// Columns keep document order. A missing or unknown type attribute gives STRING through
		// DataType.get.
		for (Element c : schema.getChildren("column", schema.getNamespace())) {
			ret.addColumn(c.getAttributeValue("name"), DataType.get(c.getAttributeValue("type")));
		}
		return ret;
	}

	/**
	 * @return the parameters referred to in the texts and attributes of e and its descendants
	 */
	public static List<Parameter> findParameters(Element e) {
		// The root's own attributes are read here, because getDescendants yields only its
		// children's texts and elements, not the root's attributes.
		ArgumentMap map = new ArgumentMap();
		for (Attribute a : e.getAttributes()) {
			map.extractParameters(a.getValue());
		}
		for (Content c : e.getDescendants()) {
			if (c instanceof Text) {
				map.extractParameters(((Text) c).getText());
			} else if (c instanceof Element) {
				for (Attribute a : ((Element) c).getAttributes()) {
					map.extractParameters(a.getValue());
				}
			}
		}
		return map.getParameters();
	}

	public String getName() {
		String name = m_Definition.getAttributeValue("name");
		// Falls back to the file's name when the definition has no name attribute.
		return name != null ? name : m_FileObject.getName();
	}

	public String getDescription() {
		return m_Definition.getAttributeValue("description");
	}

	/**
	 * Scans the whole definition again on every call.
	 */
	public List<Parameter> getParameters() {
		return findParameters(m_Definition);
	}

	public DataSchema getSchema() {
		return m_Schema;
	}

	public String getType() {
		return m_Definition.getAttributeValue("type");
	}

	public void pushTo(PushContext cxt, DataListener dl) throws DataException {
		throw new DataException("The data of " + getName() + " (" + getType() + ") is read on the server");
	}

	public <T> T getAdapter(Class<T> cls) {
		// ICachedFile is the only adapter offered. The adapter it returns gives back the file the
		// definition was loaded from.
		if (cls == ICachedFile.class) {
			return cls.cast(new ICachedFile() {
				public FileObject getFileObject() {
					return m_FileObject;
				}
			});
		}
		return null;
	}
}
