// Stand-in for the report engine module (report2): the master property list, registered only.
package com.alvator.report2.raw.property;

import com.alvator.property.IMasterPropertyList;

public class MasterPropertyList implements IMasterPropertyList {
}
