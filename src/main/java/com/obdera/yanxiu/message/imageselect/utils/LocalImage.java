/*
 * One image file, by path, with the checked state that the album grid draws.
 */
package com.obdera.yanxiu.message.imageselect.utils;

import java.io.Serializable;

/**
 * 设备上的一张图片
 */
public class LocalImage implements Serializable {

	// 是否已选中（相册网格的勾选状态）
	public boolean selected;

	private String path;

	public LocalImage(String path) {
		this.path = path;
	}

	public String getPath() {
		return path;
	}
}
