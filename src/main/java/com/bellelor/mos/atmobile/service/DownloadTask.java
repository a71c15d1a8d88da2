/*
 * Plain mutable holder with package access and no logic; the fields start as null and 0.
 */
package com.bellelor.mos.atmobile.service;

/**
 * The tag of one mobilet download: the request it answers, where the zip is unpacked, and the
 * last progress reported.
 */
class DownloadTask {
	String request;
	String targetDir;
	int lastPercent;
}
