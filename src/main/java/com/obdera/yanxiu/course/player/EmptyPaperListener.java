/*
 * A paper listener whose onPaperSelected has no body, so selecting a paper leaves the controller
 * untouched.
 */
package com.obdera.yanxiu.course.player;

import com.obdera.classroom.cdelplayer.paper.PaperListener;

class EmptyPaperListener implements PaperListener {
    final PlayerController controller;

    EmptyPaperListener(PlayerController controller) {
        this.controller = controller;
    }

    @Override
    public void onPaperSelected(String paramString) {
    }
}
