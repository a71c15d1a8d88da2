/*
 * Stand-in for the QQ wallet SDK's API type (billing, not rebuilt). The app keeps one and calls
 * nothing on it.
 */
package com.tencent.mobileqq.openpay.api;

public interface IOpenApi {
}
