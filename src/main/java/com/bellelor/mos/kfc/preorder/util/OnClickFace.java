/*
 * Callback that AlertDialogUtil runs for the positive or negative dialog button.
 */
package com.bellelor.mos.kfc.preorder.util;

public interface OnClickFace {
    public void onPositiveClick();
    public void onNegativeClick();
}
