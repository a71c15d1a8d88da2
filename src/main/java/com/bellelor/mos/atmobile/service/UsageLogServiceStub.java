/*
 * Receives IUsageLogService binder calls and passes each one, with its arguments unchanged, to the
 * wrapped UsageLogService; endTrack's string goes back to the caller through the binder reply.
 */
package com.bellelor.mos.atmobile.service;

/**
 * Binder side of IUsageLogService: each call goes to the UsageLogService that holds it.
 */
class UsageLogServiceStub extends IUsageLogService.Stub {
	private final UsageLogService service;

	UsageLogServiceStub(UsageLogService service) {
		this.service = service;
	}

	public void beginTrack(String uid, String appId, String deviceId, String appVer,
			String containerVer) {
		service.beginTrack(uid, appId, deviceId, appVer, containerVer);
	}

	public void trackPage(String path) {
		service.trackPage(path);
	}

	public String endTrack() {
		return service.endTrack();
	}
}
