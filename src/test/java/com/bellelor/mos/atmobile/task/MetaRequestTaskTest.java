/*
 * Pins down isNewer: dotted parts are compared as numbers, so "1.10" is newer than "1.9", a null
 * second version counts as older, and trailing zero parts or an empty first version never count as
 * newer.
 */
package com.bellelor.mos.atmobile.task;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MetaRequestTaskTest {

	@Test
	public void serverVersionIsNewerPartByPart() {
		assertTrue(MetaRequestTask.isNewer("1.10", "1.9"));
		assertTrue(MetaRequestTask.isNewer("1.0.1", "1.0"));
		assertTrue(MetaRequestTask.isNewer("1.0", null));
		assertFalse(MetaRequestTask.isNewer("1.0", "1.0.0"));
		assertFalse(MetaRequestTask.isNewer("1.2", "2.0"));
		assertFalse(MetaRequestTask.isNewer("", "1.0"));
	}
}
