/*
 * Asks the server once whether the service is enabled. Once refreshCount is positive, each refresh
 * sends a BooleanRequest with a placeholder argument. The first non-null answer is stored in
 * GlobalStore and stops further requests.
 */
package com.autonavi.mapapi;

import android.content.Context;

import java.net.Proxy;

final class EnableTask extends ScheduledModule {

	private boolean enableSent = false;

	public EnableTask(Mediator mediator, Context context) {
		super(mediator, context);
	}

	@Override
	public final void refresh() {
		super.refresh();

		if (refreshCount > 0 && !enableSent) {
			getRequest().execute(new Object());
		}
	}

	@Override
	public final BaseRequest createRequest(Object param, Proxy proxy, String host,
			String product, String token) {
		return new BooleanRequest(param, proxy, host, product, token);
	}

	@Override
	public final void handleResult(Object result) {
		Boolean isEnable = (Boolean)result;

		// A null answer leaves enableSent false, so the next refresh sends the request again.
		if (isEnable != null) {
			enableSent = true;
			GlobalStore.getInstance().setEnable(isEnable);
		}
	}

}
