// Stand-in for Jaxen's JDOM (1) XPath class as repackaged by the product; evaluates over JDOM 2 with JDOM 2's own XPath support.
package com.alvator.jaxen.jdom;

import java.util.List;

import org.jdom2.filter.Filters;
import org.jdom2.xpath.XPathExpression;
import org.jdom2.xpath.XPathFactory;

/**
 * An XPath expression evaluated against JDOM nodes.
 */
public class JDOMXPath {

	private final XPathExpression<Object> m_Expression;

	public JDOMXPath(String xpath) {
		m_Expression = XPathFactory.instance().compile(xpath, Filters.fpassthrough());
	}

	/**
	 * A single result by itself, otherwise the list of results (as Jaxen answers).
	 */
	public Object evaluate(Object context) {
		List<Object> result = m_Expression.evaluate(context);
		// Unwraps a lone node too; Jaxen unwraps only a lone string, number or boolean.
		return result.size() == 1 ? result.get(0) : result;
	}
}
