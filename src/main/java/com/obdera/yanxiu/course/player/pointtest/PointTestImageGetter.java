/*
 * Resolves image sources in question HTML into drawables for Html.fromHtml. A source containing
 * "http" is cached on disk under imageDir, named by a hash of the source with a ".gif" suffix. If
 * that file exists it is loaded from disk. If not, the image is downloaded there when the SD card
 * is available, or read directly from the URL when it is not. Any other source is treated as a
 * local file path. A loaded drawable is scaled to one and a half times its intrinsic size.
 */
package com.obdera.yanxiu.course.player.pointtest;

import android.graphics.drawable.Drawable;
import android.text.Html;

import com.obdera.frame.crypto.HashUtil;
import com.obdera.frame.util.DownloadUtil;
import com.obdera.frame.util.StorageHelper;

import java.io.File;
import java.net.URL;

class PointTestImageGetter implements Html.ImageGetter {

    final PointTestView owner;

    PointTestImageGetter(PointTestView owner) {
        this.owner = owner;
    }

    @Override
    public Drawable getDrawable(String source) {
        Drawable drawable = null;
        // 拼在线的完全图片地址
        if (source.contains("http")) {
            // The same URL always hashes to the same file, so each image is downloaded at most
            // once while the file stays in imageDir.
            String imagePath = owner.imageDir + "/" + HashUtil.hash(source) + ".gif";
            File image = new File(imagePath);
            if (image.isFile()) {
                drawable = Drawable.createFromPath(imagePath);
            } else { // 不存在
                if (StorageHelper.isSdCardAvailable()) {// sdcard存在
                    // If the download fails the drawable stays null and null is returned.
                    if (DownloadUtil.download(source, imagePath)) {// 下载图片到SD
                        drawable = Drawable.createFromPath(imagePath);
                    }
                } else {
                    // URL对象代替了它指定的 URL。所以我们可以通过这个对象得到输入流，从而读出我们所需的数据。
                    URL url = null;
                    try {
                        url = new URL(source);
                        // Without an SD card nothing is cached, so the image is fetched again on
                        // every call.
                        drawable = Drawable.createFromStream(url.openStream(), "");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            drawable = Drawable.createFromPath(source);
        }
        // 设置显示图片的大小，放大为原始尺寸的1.5倍
        if (drawable != null) {
            // Integer math rounds down; for example, an intrinsic size of 41 by 30 becomes 61 by
            // 45.
            drawable.setBounds(0, 0, (drawable.getIntrinsicWidth() * 3) / 2,
                    (drawable.getIntrinsicHeight() * 3) / 2);
        }
        return drawable;
    }

}
