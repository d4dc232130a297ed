// Stand-in for the report designer module (erd): its global properties, registered only.
package com.alvator.erd;

public class ERDGlobalProperties {
}
