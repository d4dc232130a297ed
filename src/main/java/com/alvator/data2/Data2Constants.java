package com.alvator.data2;

import org.jdom2.Namespace;

public class Data2Constants {

	/** Namespace of data source definitions and their schema. */
	public static final Namespace NS_DATASOURCE = Namespace.getNamespace("http://www.alvator.com/data2/datasource");
}
