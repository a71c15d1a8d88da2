/*
 * Passes each call's arguments unchanged to the MobiletService and returns its String or int
 * result as is; the IMobiletService.Stub base does the marshalling.
 */
package com.bellelor.mos.atmobile.service;

/**
 * Binder side of IMobiletService: each call goes to the MobiletService that holds it.
 */
class MobiletServiceStub extends IMobiletService.Stub {
	private final MobiletService service;

	MobiletServiceStub(MobiletService service) {
		this.service = service;
	}

	public String mobiletMeta(String url, String request) {
		return service.mobiletMeta(url, request);
	}

	public String downloadMobilet(String url, String request) {
		return service.downloadMobilet(url, request);
	}

	public int downloadMobiletDiff(String url, String request, String target) {
		return service.downloadMobiletDiff(url, request, target);
	}
}
