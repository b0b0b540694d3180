/*
 * Serializable bean for one course video, holding its identifiers, online url, local save
 * directory and download progress. Many accessors are aliases over the same few fields, so a
 * setter under one name changes what several getters return. Serializing it also requires
 * DownloadIndex to be serializable whenever that field is set.
 */
package com.obdera.classroom.cwarepackage;

import com.obdera.download.down.DownloadIndex;

import java.io.File;
import java.io.Serializable;

/**
 * 课件条目：视频的标识、在线地址与下载状态。
 * 下载状态 status：0 未下载，1 已下载，2 下载中（在队列里），3 超时，4 暂停/出错。
 * 本地目录 savePath 为 下载路径/millID/courseID/videoID，下载完成的视频是其中的 videofile.mp4。
 * 媒体类型 mediaType：0 视频，1 音频。大小均以字节计。
 */
public class CwareItem implements Serializable {

	private String videoId;
	private String videoName;
	private String courseId;
	private String videoUrl;
	private String savePath;
	private String fileName;
	private String downloadUrl;
	private DownloadIndex downloadIndex;
	private int status;
	private int downloadSize;
	private int size;
	private int percent;
	private int mediaType;
	private int position;

	public String getVideoId() {
		return videoId;
	}

	public void setVideoId(String videoId) {
		this.videoId = videoId;
	}

	/** 下载队列中的键，即视频ID */
	public String getDownloadKey() {
		return videoId;
	}

	public String getVideoName() {
		return videoName;
	}

	public void setVideoName(String videoName) {
		this.videoName = videoName;
	}

	public String getName() {
		return videoName;
	}

	public String getCourseId() {
		return courseId;
	}

	public void setCourseId(String courseId) {
		this.courseId = courseId;
	}

	/** 在线播放地址 */
	public String getVideoUrl() {
		return videoUrl;
	}

	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}

	/**
	 * getHint, getContent and getSubtitle all return the online url held in videoUrl.
	 */
	public String getHint() {
		return videoUrl;
	}

	public String getContent() {
		return videoUrl;
	}

	public String getSubtitle() {
		return videoUrl;
	}

	/** 本地保存目录 */
	public String getSavePath() {
		return savePath;
	}

	public void setSavePath(String savePath) {
		this.savePath = savePath;
	}

	/**
	 * getUrl, getLocalPath and getTopic, and the setters setUrl, setLocalPath and setPath, all
	 * read or write savePath, not videoUrl.
	 */
	public String getUrl() {
		return savePath;
	}

	public void setUrl(String url) {
		this.savePath = url;
	}

	public String getLocalPath() {
		return savePath;
	}

	public void setLocalPath(String localPath) {
		this.savePath = localPath;
	}

	public void setPath(String path) {
		this.savePath = path;
	}

	public String getTopic() {
		return savePath;
	}

	/** 本地视频文件 */
	public String getExtra() {
		// Never null: a null savePath gives an empty string, and a directory d gives
		// d/videofile.mp4 with the platform separator, which is the same file BasePlayer opens.
		return savePath == null ? "" : savePath + File.separator + "videofile.mp4";
	}

	/** 下载保存的文件名，未设置时为视频ID */
	public String getFileName() {
		// Falls back to videoId only while fileName is null; an empty name is returned as it is.
		return fileName != null ? fileName : videoId;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public DownloadIndex getDownloadIndex() {
		return downloadIndex;
	}

	public void setDownloadIndex(DownloadIndex downloadIndex) {
		this.downloadIndex = downloadIndex;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	/**
	 * getDownloadStatus and getDownloadState share the status field with getStatus.
	 */
	public int getDownloadStatus() {
		return status;
	}

	public void setDownloadStatus(int status) {
		this.status = status;
	}

	public int getDownloadState() {
		return status;
	}

	/**
	 * 级别 1 表示播放器自己缓存的一份 videofile.mp4（播放器用完即删）。本项目没有这种缓存：
	 * 已下载的视频就是存下的文件，不能删，所以恒为0
	 */
	public int getLevel() {
		return 0;
	}

	public int getDownloadSize() {
		return downloadSize;
	}

	public void setDownloadSize(int downloadSize) {
		this.downloadSize = downloadSize;
	}

	/**
	 * setDownloadedSize is a second writer of downloadSize.
	 */
	public void setDownloadedSize(int downloadSize) {
		this.downloadSize = downloadSize;
	}

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}

	/**
	 * size is written by setSize or setTotalSize and read by getSize or getFileSize.
	 */
	public void setTotalSize(int size) {
		this.size = size;
	}

	public int getFileSize() {
		return size;
	}

	/**
	 * Returns percent, which only setPercent writes; nothing here computes it from the sizes.
	 */
	public int getDownloadProgress() {
		return percent;
	}

	public void setPercent(int percent) {
		this.percent = percent;
	}

	public void setMediaType(int mediaType) {
		this.mediaType = mediaType;
	}

	/**
	 * setDownloadMode, setDownloadType and setMediaType all write mediaType, which getDownloadType
	 * and getOrder return.
	 */
	public void setDownloadMode(int mode) {
		this.mediaType = mode;
	}

	public void setDownloadType(int type) {
		this.mediaType = type;
	}

	public int getDownloadType() {
		return mediaType;
	}

	public int getOrder() {
		return mediaType;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	/** 课件没有加锁的情况，恒为0 */
	public int getLocked() {
		return 0;
	}
}
