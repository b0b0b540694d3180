/*
 * Empty holder base that passes null to BaseHolder, for tab classes to extend.
 */
package com.obdera.yanxiu.phone.ui.widget.tab;

import com.obdera.frame.extra.BaseHolder;

public class TabBase extends BaseHolder<Object, Object> {

    protected TabBase() {
        super(null);
    }
}
