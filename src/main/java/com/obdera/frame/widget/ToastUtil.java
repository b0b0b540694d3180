package com.obdera.frame.widget;

/**
 * 同 {@link ToastUtils}
 */
public class ToastUtil extends ToastUtils {
}
