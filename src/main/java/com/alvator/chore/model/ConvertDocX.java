package com.alvator.chore.model;

/** Converts a DOCX document (offered only with the "DocX_Process" licence feature). */
public class ConvertDocX extends Task {
}
