// Stand-in for the dashboard module (perspective): the perspective whose data is loading; none in this client.
package com.alvator.perspective;

import com.alvator.perspective.designer.PerspectiveTab;

public class PerspectiveDSM {

	public static PerspectiveTab getLoading() {
		return null;
	}
}
