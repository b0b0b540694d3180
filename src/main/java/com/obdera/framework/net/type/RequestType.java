package com.obdera.framework.net.type;

import com.obdera.framework.net.request.RequestParams;

/**
 * 请求类型: 与 {@link RequestParams} 相同, 由各模块的请求类型(枚举)实现
 */
public interface RequestType extends RequestParams {
}
