package com.obdera.yanxiu.course.data;

import com.obdera.classroom.cdelplayer.paper.PaperUtil;
import com.obdera.frame.log.DebugMode;
import com.obdera.frame.util.CacheUtil;
import com.obdera.frame.util.DownloadUtil;
import com.obdera.frame.util.FileUtils;

import java.io.File;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Parses a handout stream on its own thread. Only when the parsed code is "1" does it download
 * each image to its local path, write the rewritten html as paper.xml and save the time points as
 * timepoint.xml under paperDir; any other code is only logged.
 */
class PaperSaveThread extends Thread {
    final PaperDownloader owner;
    final InputStream stream;

    PaperSaveThread(PaperDownloader owner,InputStream stream){
        this.owner=owner;
        this.stream=stream;
    }

    @Override
    public void run() {
        Map<String, Object> paperJson = PaperUtil.parse(stream);
        if (((String) paperJson.get("code")).equals("1")) {
            List timeList = (List) paperJson
                    .get("timelist");
            HashMap<String, Object> result = PaperDownloader
                    .localizeImages((String) paperJson.get("paper"),
                            owner.paperDir);
            String paper = (String) result.get("html");
            HashMap<String, String> map = (HashMap<String, String>) result
                    .get("map");
            // Images download one after another on this thread before paper.xml is written, so the
            // file appears only after every download call has returned.
            for (Map.Entry<String, String> entry : map.entrySet()) {
                DownloadUtil.download(entry.getKey(), entry.getValue());

            }
            String cachePath = CacheUtil.getCachePath(owner.context);
            FileUtils.writeFile(owner.paperDir + File.separator + "paper.xml",
                    paper, cachePath);
            String xmlPath = owner.paperDir + File.separator + "timepoint.xml";
            // 该语句是将讲义中的时间点保存到本地
            PaperUtil.saveTimeList(timeList, new File(xmlPath));
        } else {
            DebugMode.logError("DownloadPaper", "\u8bb2\u4e49\u4e0b\u8f7d\u5931\u8d25");
        }
    }
}
