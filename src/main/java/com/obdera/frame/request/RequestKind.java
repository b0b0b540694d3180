package com.obdera.frame.request;

/**
 * 请求类型标记，各模块的请求类型枚举实现它
 */
public interface RequestKind {
}
