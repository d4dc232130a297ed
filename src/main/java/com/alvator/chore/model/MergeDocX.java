package com.alvator.chore.model;

/** Merges DOCX documents (offered only with the "DocX_Process" licence feature). */
public class MergeDocX extends Task {
}
