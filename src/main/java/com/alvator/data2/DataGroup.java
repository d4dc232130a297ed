package com.alvator.data2;

/**
 * A group of records announced to a DataListener between startGroup and endGroup.
 */
public interface DataGroup {
}
