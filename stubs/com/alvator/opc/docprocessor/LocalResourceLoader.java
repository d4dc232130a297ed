// Stand-in for the DOCX module (opc): loads the resources a document refers to from this machine.
package com.alvator.opc.docprocessor;

public class LocalResourceLoader implements ResourceLoader {
}
