/*
 * Images sharing one album name, with a flag for the folder chosen in the folder list.
 */
package com.obdera.yanxiu.message.imageselect.utils;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 一个相册文件夹及其中的图片
 */
public class ImageFolder implements Serializable {

	public boolean selected;

	public String name;

	public ArrayList<LocalImage> images = new ArrayList<LocalImage>();
}
