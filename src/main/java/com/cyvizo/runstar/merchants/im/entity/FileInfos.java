/*
 * Plain holder for a file's name, path and size, built by ChatUtil.parseFileInfo and read by
 * ChatUtil.toFileMessage; fileSize stays 0 when a parsed message carries none.
 */
package com.cyvizo.runstar.merchants.im.entity;

/**
 * 文件信息：文件名、路径（本地路径或上传后的地址）和大小（字节）。
 */
public class FileInfos {
	private String fileName;
	private String filePath;
	private long fileSize;

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public long getFileSize() {
		return fileSize;
	}

	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}
}
