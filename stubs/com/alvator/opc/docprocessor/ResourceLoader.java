// Stand-in for the DOCX module (opc): loads the resources a document refers to.
package com.alvator.opc.docprocessor;

public interface ResourceLoader {
}
