// Stand-in for the DOCX module (opc): the context of a document render.
package com.alvator.opc.docprocessor;

public class DocRenderContext {
}
