package com.obdera.framework.utils;

/**
 * 即 {@link com.obdera.frame.widget.ToastUtils}
 */
public class ToastUtil extends com.obdera.frame.widget.ToastUtils {
}
