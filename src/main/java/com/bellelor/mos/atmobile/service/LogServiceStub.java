/*
 * Each binder method forwards its two strings unchanged to the LogService given at construction
 * and returns nothing; the ILogService.Stub base unpacks the parcels before these run.
 */
package com.bellelor.mos.atmobile.service;

/**
 * Binder side of ILogService: each call goes to the LogService that holds it.
 */
class LogServiceStub extends ILogService.Stub {
	private final LogService service;

	LogServiceStub(LogService service) {
		this.service = service;
	}

	public void logUser(String url, String log) {
		service.logUser(url, log);
	}

	public void postLog(String url, String log) {
		service.postLog(url, log);
	}

	public void postUsageProfile(String url, String log) {
		service.postUsageProfile(url, log);
	}

	public void postEvent(String url, String log) {
		service.postEvent(url, log);
	}
}
