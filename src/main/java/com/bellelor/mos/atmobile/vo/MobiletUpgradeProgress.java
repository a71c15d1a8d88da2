/*
 * Empty serializable value type with only a no-argument constructor and no fields.
 */
package com.bellelor.mos.atmobile.vo;

import java.io.Serializable;

public class MobiletUpgradeProgress implements Serializable {

    public MobiletUpgradeProgress() {

    }
}
