/*
 * An image to upload. It is Serializable, so it can be passed between components.
 */
package com.obdera.yanxiu.communication.entity;

import java.io.Serializable;

/**
 * 待上传的图片：path 为本地（压缩后）文件，url 为上传后服务器给出的地址
 */
public class ImageEntry implements Serializable {

	private static final long serialVersionUID = 1L;

	public String path;
	public String url;
}
