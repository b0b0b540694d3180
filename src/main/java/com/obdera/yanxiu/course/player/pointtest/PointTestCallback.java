/*
 * Host hooks for a test panel: redo, close and dismiss requests.
 */
package com.obdera.yanxiu.course.player.pointtest;

public interface PointTestCallback {
    public void onRedo();

    public void onClose();

    public void onDismiss();
}
