package com.alvator.arch;

import com.alvator.data2.DataSchema;

import javax.swing.table.TableModel;
import javax.swing.tree.TreeModel;

/**
 * The Java classes extensions offer to object data sources.
 */
public interface IExt {

	/**
	 * The packages and classes, as a tree.
	 */
	TreeModel getClassTree();

	/**
	 * The methods of a class (signature, return type).
	 */
	TableModel getMethodTable(String className);

	boolean classExists(String className);

	boolean isValidIterator(String className);

	/**
	 * The schema and the script reading the data of a Java object data source.
	 */
	GeneratedJavaScript generate(GeneratorInput input);

	/**
	 * What the generator needs to know of a data holder.
	 */
	class GeneratorInput {
		public String dataHolderClass;
		public String dataAccessMethod;
		public String dataClass;
	}

	class GeneratedJavaScript {
		public final DataSchema schema;
		public final String script;

		public GeneratedJavaScript(DataSchema schema, String script) {
			this.schema = schema;
			this.script = script;
		}
	}
}
