package com.yunos.childwatch.account.photo;

/**
 * One picture of the media store: its id, names, file, date taken, size and type.
 */
public class ImageInfo {
	private String id;
	private String title;
	private String displayName;
	private String filePath;
	private String dateTaken;
	private long size;
	private String mimeType;

	public ImageInfo(String id, String title, String displayName, String filePath, String dateTaken, long size,
			String mimeType) {
		this.id = id;
		this.title = title;
		this.displayName = displayName;
		this.filePath = filePath;
		this.dateTaken = dateTaken;
		this.size = size;
		this.mimeType = mimeType;
	}

	public String getId() {
		return id;
	}

	public String getFilePath() {
		return filePath;
	}
}
