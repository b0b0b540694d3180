package com.obdera.framework.util;

/**
 * 即 {@link com.obdera.frame.widget.ToastUtils}
 */
public class ToastUtils2 extends com.obdera.frame.widget.ToastUtils {
}
