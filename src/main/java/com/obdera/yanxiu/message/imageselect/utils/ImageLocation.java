/*
 * Plain serializable holder of a thumbnail's on-screen x, y, width and height.
 */
package com.obdera.yanxiu.message.imageselect.utils;

import java.io.Serializable;

/**
 * 缩略图在屏幕上的位置和大小，图片浏览从这里放大、缩回这里
 */
public class ImageLocation implements Serializable {

	public int x;
	public int y;
	public int width;
	public int height;
}
