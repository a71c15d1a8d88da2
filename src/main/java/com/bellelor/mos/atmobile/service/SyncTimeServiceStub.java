/*
 * Forwards each ISyncTimeService binder call unchanged to the SyncTimeService given at
 * construction. The time or result comes back exactly as that service returns it.
 */
package com.bellelor.mos.atmobile.service;

/**
 * Binder side of ISyncTimeService: each call goes to the SyncTimeService that holds it.
 */
class SyncTimeServiceStub extends ISyncTimeService.Stub {
	private final SyncTimeService service;

	SyncTimeServiceStub(SyncTimeService service) {
		this.service = service;
	}

	public long currentTimeMillis() {
		return service.currentTimeMillis();
	}

	public void syncTime(String url) {
		service.syncTime(url);
	}
}
