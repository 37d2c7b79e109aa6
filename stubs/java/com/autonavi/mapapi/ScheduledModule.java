// Stand-in for the map SDK's scheduled request module (com.autonavi.mapapi, not available to us): a map
// module that counts its refreshes and builds its requests through itself as RequestFactory.
package com.autonavi.mapapi;

import android.content.Context;

abstract class ScheduledModule extends MapModule implements RequestFactory<Object, Object> {
	protected int refreshCount = 0;

	ScheduledModule(Mediator mediator, Context context) {
		super(mediator, context);
	}

	@Override
	public void refresh() {
		refreshCount++;
	}

	protected final DelegatingRequest<Object, Object> getRequest() {
		return new DelegatingRequest<Object, Object>(this, CoordinateConverter.getNetworkConfig(context),
				mediator.services.getHost(), mediator.services.getProduct(), mediator.services.getToken());
	}
}
