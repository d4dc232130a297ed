// Stand-in for the data designer module (ensemble): the push context of a table load.
package com.alvator.ensemble.ui;

import com.alvator.data2.DefaultPushContext;

public class ThrobbingPushContext extends DefaultPushContext {
}
