package com.bellelor.mos.atmobile.api;

/**
 * The start-up settings (InitialSetting) under the name AppContext and AtMobileBaseActivity use.
 */
public class AtMobileSetting extends InitialSetting {
}
