package com.bellelor.mos.atmobile.service;

/**
 * Binder side of IUsageLogService: each call goes to the UsageLogService that holds it.
 */
class UsageLogServiceStub extends IUsageLogService.Stub {
	private final UsageLogService service;

	UsageLogServiceStub(UsageLogService service) {
		this.service = service;
	}

	public void beginTrack(String user, String uid, String mobiletVersion, String appVersion,
			String entrancePage) {
		service.beginTrack(user, uid, mobiletVersion, appVersion, entrancePage);
	}

	public void trackPage(String path) {
		service.trackPage(path);
	}

	public String endTrack() {
		return service.endTrack();
	}
}
