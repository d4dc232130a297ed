// Stand-in for the report engine module (report2): the list of property types, registered only.
package com.alvator.report2.raw.property;

public class UiPropertyTypeList implements IPropertyTypeList {
}
