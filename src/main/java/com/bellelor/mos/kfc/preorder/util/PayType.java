/*
 * Three payment kinds; each ordinal follows its declaration order, starting at zero.
 */
package com.bellelor.mos.kfc.preorder.util;

public enum PayType {
    WXPAY,
    ALIPAY,
    QQPAY
}
