/*
 * Drives the pay service through page calls. It checks whether the Alipay client is reported
 * installed, the order string the service builds, and a payment request with its later result. It
 * also checks that the shared UI commands still work on this service.
 */
package com.bellelor.mos.atmobile.phonegap.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;

import com.bellelor.mos.atmobile.ContainerTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Alipay through the container's pay service. */
@RunWith(RobolectricTestRunner.class)
public class PayPluginTest {
	private ContainerTestSupport c;

	@Before
	public void setUp() throws Exception {
		c = new ContainerTestSupport();
		c.launch();
	}

	@After
	public void tearDown() {
		c.stop();
	}

	@Test
	public void securepayReportsTheInstalledClient() {
		assertTrue(c.call("pay", "securepay", "[{}]").contains("{\"isInstalled\":false}"));
		PackageInfo alipay = new PackageInfo();
		// Installing a package with this name is enough for the service to report the client.
		alipay.packageName = "com.eg.android.AlipayGphone";
		shadowOf(c.app.getPackageManager()).installPackage(alipay);
		assertTrue(c.call("pay", "securepay", "[{}]").contains("{\"isInstalled\":true}"));
	}

	@Test
	public void prepareinfoBuildsTheSignedOrder() {
		String js = c.call("pay", "prepareinfo", "[{}]");
		// The order appears escaped inside the answer, so the regex matches a backslash before
		// each quote. partner and seller are empty, and out_trade_no is 15 characters long.
		assertTrue(js, js.matches(".*partner=\\\\\"\\\\\"&seller=\\\\\"\\\\\"&out_trade_no=\\\\\".{15}\\\\\"&subject=.*"));
		assertTrue(js, js.contains("&sign=\\\"\\\"&sign_type=\\\"RSA\\\""));
	}

	@Test
	public void reqpayAnswersThenReportsTheUnpaidOrder() {
		// This first call takes id pay1, so reqpay answers as pay2.
		c.call("pay", "securepay", "[{}]");
		String ok = c.call("pay", "reqpay", "[{\"info\":\"partner=\\\"1\\\"\"}]");
		assertTrue(ok, ok.startsWith("PhoneGap.callbackSuccess(\"pay2\""));
		// After the direct answer, a second answer for pay2 follows, carrying resultStatus 4000.
		String paid = c.sent().get(c.sent().size() - 1);
		assertTrue(paid, paid.startsWith("PhoneGap.callbackSuccess(\"pay2\""));
		assertTrue(paid, paid.contains("resultStatus={4000}"));
		// Without info the request fails.
		assertTrue(c.call("pay", "reqpay", "[{}]").startsWith("PhoneGap.callbackError("));
	}

	@Test
	public void uiCommandsStillWorkOnThePayService() {
		c.call("pay", "showInstantMessage", "[\"{\\\"content\\\":\\\"hi\\\",\\\"duration\\\":\\\"0\\\"}\"]");
		assertEquals("hi", ShadowToast.getTextOfLatestToast());
	}
}
