// Stand-in for the property module: the master property list, registered only.
package com.alvator.property;

public interface IMasterPropertyList {
}
