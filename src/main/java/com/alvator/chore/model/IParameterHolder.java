package com.alvator.chore.model;

import java.util.List;

/**
 * Something holding an ordered, editable list of parameters (job, identifier, trigger).
 */
public interface IParameterHolder {
	/** The live list: editors add, remove and reorder in it. */
	List<Parameter> getParameterList();

	default int getParameterCount() {
		return getParameterList().size();
	}

	default Parameter getParameter(int index) {
		return getParameterList().get(index);
	}

	default void addParameter(Parameter p) {
		getParameterList().add(p);
	}

	default void removeParameter(Parameter p) {
		getParameterList().remove(p);
	}
}
