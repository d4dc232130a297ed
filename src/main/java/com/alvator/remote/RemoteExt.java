/*
 * Serves extension-class metadata that lives on the server. ensureLoaded reads "ext/class-map.xml"
 * from the remote repository into a RemoteTreeModel of folder nodes and class leaves, each leaf
 * holding its method signatures, and rebuilds it whenever the client's server URL changes. Every
 * public method except isValidIterator calls ensureLoaded first, so the tree always matches the
 * current server. Class lookups walk that tree one dotted name segment at a time. generate instead
 * posts an XML request to the server and turns the reply into a schema plus script text.
 */
package com.alvator.remote;

import com.alvator.arch.Elixir;
import com.alvator.arch.IExt;
import com.alvator.arch.ext.ExtTreeModel;
import com.alvator.arch.ext.MethodTableModel;
import com.alvator.data2.Data2Constants;
import com.alvator.data2.DataSchema;
import com.alvator.data2.datasource.DataSourceDefinition;
import com.alvator.http.ElxHttpClient;
import com.alvator.http.HttpResponseHandler;
import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.input.SAXBuilder;
import org.jdom2.output.XMLOutputter;
import com.alvator.repository.remote.IRemoteRepository;
import com.alvator.tree.TLeaf;
import com.alvator.tree.TModel;
import com.alvator.tree.TNode;
import com.alvator.tree.TParent;
import com.alvator.tree.TRoot;
import com.alvator.util.StringUtil;
import com.alvator.v2.repository.Repository;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.table.TableModel;
import javax.swing.tree.TreeModel;

import org.apache.commons.httpclient.HttpMethod;
import org.apache.commons.httpclient.methods.ByteArrayRequestEntity;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.log4j.Logger;

public class RemoteExt implements IExt {

	/**
	 * Constructor
	 */
	public RemoteExt() {
		super();
	}

	/*
	 *  (non-Javadoc)
	 * @see com.alvator.arch.IExt#getClassTree()
	 */
	public TreeModel getClassTree() {
		// If loading fails and no earlier tree exists, this returns null.
		ensureLoaded();
		return m_ExtTreeModel;
	}

	/*
	 *  (non-Javadoc)
	 * @see com.alvator.arch.IExt#getMethodTable(java.lang.String)
	 */
	public TableModel getMethodTable(String clsName) {
		ensureLoaded();
		// A null or empty name yields an empty table rather than null. A name that is not found
		// falls through to the null return.
		if (StringUtil.isEmpty(clsName)) {
			return new MethodTableModel(null);
		} else {
			// getClass expects a fully qualified dotted name such as "java.util.List".
			TClass cls = getClass(clsName);
			if (cls != null) {
				return cls.getTableModel();
			}
		}
		return null;
    }

	public boolean classExists(String clsName) {
		// This is true only when the path ends at a TClass leaf. A name that stops at a folder
		// gives false.
		ensureLoaded();
		return getClass(clsName) != null;
	}

	/*
	 *  (non-Javadoc)
	 * @see com.alvator.arch.IExt#isValidIterator(java.lang.String)
	 */
	public boolean isValidIterator(String clsName) {
		// This method never consults the class map; it only loads the class locally through the
		// thread's context class loader. Primitive and array names are rejected before any load is
		// attempted.
		if (isPrimitiveOrArray(clsName)) {
			return false;
		}
		ClassLoader cl = Thread.currentThread().getContextClassLoader();
		try {
			Class<?> iteratorClass = cl.loadClass(clsName);
			// For example, "java.util.ArrayList" is true through Collection, and
			// "java.lang.String" is false.
			return (Collection.class.isAssignableFrom(iteratorClass) ||
					Iterator.class.isAssignableFrom(iteratorClass) ||
					Enumeration.class.isAssignableFrom(iteratorClass));
		}
		catch (Exception ex) {
			// An unknown class, or any other load failure, counts as not iterable.
			return false;
		}
	}

	/*
	 *  (non-Javadoc)
	 * @see com.alvator.arch.IExt#generate(com.alvator.arch.IExt.GeneratorInput)
	 */
	public GeneratedJavaScript generate(GeneratorInput input) {
		ensureLoaded();
		try {
			ElxHttpClient client = Elixir.get(ElxHttpClient.class);
			
			// The server URL is concatenated directly, so it is expected to end with a slash.
			PostMethod post = new PostMethod(client.getServerURL() + "remote/objectds/generate");
			
			// The request document is a single empty "request" element whose attributes carry the
			// holder class, access method and data class.
			Element request = new Element("request");
			request.setAttribute("data-holder", input.dataHolderClass);
			request.setAttribute("data-access-method", input.dataAccessMethod);
			request.setAttribute("data-class", input.dataClass);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			XMLOutputter out = new XMLOutputter();
			out.output(new Document(request), baos);

			post.setRequestEntity( new ByteArrayRequestEntity(baos.toByteArray()));
			
			// A one-slot array is used because the anonymous handler can only write to effectively
			// final locals.
			final GeneratedJavaScript[] result = new GeneratedJavaScript[1];
			client.execute(post, new HttpResponseHandler() {
				/*
				 *  (non-Javadoc)
				 * @see com.alvator.http.HttpResponseHandler#onSuccess(org.apache.commons.httpclient.HttpMethod)
				 */
				@Override
				public void onSuccess(HttpMethod method) throws IOException {
					// The response body must contain a root element with a "schema" child in the
					// datasource namespace and a plain "script" child.
					Document response = extractXmlDocument(post, I18N.REMOTE.getString("RemoteExt.ERROR_GENERATING_JAVASCRIPT"));
	
					Element root = response.getRootElement();
					DataSchema schema = DataSourceDefinition.loadSchema(root.getChild("schema", Data2Constants.NS_DATASOURCE));
					Element script = root.getChild("script");
					result[0] = new GeneratedJavaScript(schema, script.getText());
				}
			});
			// The value is still null if execute returned without calling onSuccess. Reading it
			// here relies on execute having run the handler before it returns.
			return result[0];
		}
		catch (Exception ex) {
			// Any failure, including parse errors inside the handler that propagate, is reported
			// to the user and turned into a null result.
			Elixir.error(I18N.REMOTE.getString("RemoteExt.ERROR_GENERATING_JAVASCRIPT"), ex);
			return null;
		}
	}

	private static boolean isPrimitiveOrArray(String name) {
		if (PRIMITIVES.contains(name)) {
			return true;
		}
		// Any name with the array suffix counts, for example "String[]" or "int[][]".
		if (name.endsWith("[]")) {
			return true;
		}
		return false;
	}

	private TClass getClass(String clsName) {
		if (m_ExtTreeModel == null) {
			return null;
		}
		// The last segment gets ".class" appended to match the file node names in the class map.
		// For example, "a.b.C" becomes the path ["a", "b", "C.class"].
		String[] ss = clsName.split("\\.");
		ss[ss.length - 1] = new StringBuilder().append(ss[ss.length - 1]).append(".class").toString();

		TNode curr = (TNode) m_ExtTreeModel.getRoot();
		// Each segment must match a direct child of the previous node. The first missing segment
		// ends the search with null.
		for (int j = 0; j < ss.length; ++j) {
			curr = getChild(curr, ss[j]);
			if (curr == null) {
				return null;
			}
		}
		// A path can end on a folder named like a class file, so the node type is checked before
		// casting.
		if (curr instanceof TClass) {
			return (TClass) curr;
		}
		return null;
	}

	private TNode getChild(TNode parent, String childName) {
		// This is a linear scan, and the first child with an equal name wins when names repeat.
		for (TNode child : parent.getChildren()) {
			if (childName.equals(child.getName())) {
				return child;
			}
		}
		return null;
	}

	private void ensureLoaded() {
		IRemoteRepository rr = (IRemoteRepository)Elixir.get(Repository.class);
		
		ElxHttpClient client = Elixir.get(ElxHttpClient.class);
		String serverURL = client.getServerURL();

		// The tree is reloaded on the first call and after any server switch. The URL comparison
		// makes a stale map from a previous server impossible to reuse.
		if ((m_ExtTreeModel == null) || (!serverURL.equals(m_ServerURL))) {
			try {
				byte[] bytes = rr.getBytes("ext/class-map.xml");
				ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
				SAXBuilder sb = new SAXBuilder();
				Document doc = sb.build(bais);
				m_ExtTreeModel = new RemoteTreeModel(doc);
				// The URL is recorded only after a successful build. After a failure, the next
				// call retries, while any previously loaded tree stays in place.
				m_ServerURL = serverURL;
			} catch (Exception ex) {
				m_Log.error("Unabled to load class-map.xml: " + ex, ex);
			} catch (OutOfMemoryError ex) {
				// Running out of memory on a large class map is logged and swallowed like other
				// failures.
				m_Log.error("Unabled to load class-map.xml due to insufficent memory: " + ex, ex);
			}
		}
	}

	/**
	 * This is the server URL the current tree was loaded from. It is null until the first
	 * successful load.
	 */
	private String m_ServerURL;
	private RemoteTreeModel m_ExtTreeModel;

	/**
	 * These are the primitive type names, plus "void", that isValidIterator rejects without
	 * loading a class.
	 */
	private static final Set<String> PRIMITIVES = new HashSet<String>();
	private static final Logger m_Log = Logger.getLogger(RemoteExt.class);
	static
	{
		PRIMITIVES.add("void");
		PRIMITIVES.add("byte");
		PRIMITIVES.add("short");
		PRIMITIVES.add("int");
		PRIMITIVES.add("long");
		PRIMITIVES.add("float");
		PRIMITIVES.add("double");
		PRIMITIVES.add("char");
		PRIMITIVES.add("boolean");
	}

	/**
	 * Builds the tree from the class-map document. Nodes are created with their parent and are
	 * never added explicitly, and getChild relies on the constructors linking them in.
	 */
	private static class RemoteTreeModel extends TModel {
		/**
		 * Constructor
		 */
		public RemoteTreeModel(Document doc) {
			super(new TRoot("", ExtTreeModel.ROOT));
			Element root = doc.getRootElement();
			// Only the direct child elements of the document root start branches. The root element
			// itself maps to the shared TRoot.
			for (Object c : root.getChildren()) {
				Element child = (Element) c;
				buildTree((TParent) getRoot(), child);
			}
		}

		private void buildTree(TParent parent, Element child) {
			String type = child.getName();
			String name = child.getAttributeValue("name");
			// "folder" elements recurse into their children and "file" elements become class
			// leaves. Elements with any other name are skipped along with their subtree.
			if ("folder".equals(type)) {
				TParent childNode = new TParent(parent, name, ExtTreeModel.PARENT);

				Collection<?> children = child.getChildren();
				for (Object c : children) {
					Element e = (Element) c;
					buildTree(childNode, e);
				}
			} else if ("file".equals(type)) {
				TClass classNode = new TClass(parent, name);
				buildMethods(classNode, child);
			}
		}

		private void buildMethods(TClass cls, Element clsElement) {
			// Only "method" children are read, in document order. Missing "sig" or "ret"
			// attributes are stored as null.
			Collection<?> children = clsElement.getChildren("method");
			for (Object c : children) {
				Element mth = (Element) c;
				String sig = mth.getAttributeValue("sig");
				String ret = mth.getAttributeValue("ret");
				cls.addMethod(new Method(sig, ret));
			}
		}
	} // End RemoteTreeModel

	private static class Method {
		public final String sig;
		public final String ret;

		public Method(final String sig, final String ret) {
			this.sig = sig;
			this.ret = ret;
		}
	} // End Method

	/**
	 * A class leaf that keeps its methods in insertion order.
	 */
	private static class TClass extends TLeaf {
		/**
		 * Constructor
		 */
		public TClass(TParent parent, String name) {
			super(parent, name, ExtTreeModel.LEAF);
		}

		public TableModel getTableModel() {
			// A new table is built on every call, so callers never share or mutate the stored
			// method list.
			MethodTableModel model = new MethodTableModel(null);
			for (Method mth : m_Methods) {
				model.addRow(mth.sig, mth.ret);
			}
			return model;
		}

		public void addMethod(final Method mth) {
			m_Methods.add(mth);
		}

		private List<Method> m_Methods = new ArrayList<Method>();
	} // End TClass
} // End RemoteExt
