/*
 * Holds the text tags of one song. The byte-array constructor takes fixed-width Latin-1 fields
 * from the ID3v1 block, then lets each TIT2, TPE1, TALB or TYER frame replace the matching field.
 * The other fields are set only through their setters.
 */
package com.valsadex.uirelated.filenodeopen.audioplay.music;

import java.nio.charset.Charset;
import java.util.List;

/**
 * The tags of one song: from the media store, or from an ID3v1 tail (128 bytes starting "TAG")
 * overlaid by the text frames of an ID3v2 tag.
 */
public class SongInfo {

	private static final Charset ISO = Charset.forName("ISO-8859-1");

	private String title;
	private String artist;
	private String album;
	private String albumId;
	private String fileName;
	private String duration;
	private String fileType;
	private String fileSize;
	private String year;

	public SongInfo() {
	}

	public SongInfo(byte[] id3v1, List<FrameDataInfo> frames) {
		// The block must be at least 3 bytes long, and 97 if the marker matches. Title covers
		// bytes 3 to 32, artist 33 to 62, album 63 to 92, and year 93 to 96.
		if (new String(id3v1, 0, 3, ISO).equals("TAG")) {
			title = getV1Text(id3v1, 3, 30);
			artist = getV1Text(id3v1, 33, 30);
			album = getV1Text(id3v1, 63, 30);
			year = getV1Text(id3v1, 93, 4);
		}
		// Frames apply in list order, so if a frame id appears twice the later one wins.
		for (FrameDataInfo frame : frames) {
			String head = frame.getFrameHead();
			if (head.equals("TIT2")) {
				title = getFrameText(frame.getFrameData());
			} else if (head.equals("TPE1")) {
				artist = getFrameText(frame.getFrameData());
			} else if (head.equals("TALB")) {
				album = getFrameText(frame.getFrameData());
			} else if (head.equals("TYER")) {
				year = getFrameText(frame.getFrameData());
			}
		}
	}

	private static String getV1Text(byte[] data, int offset, int length) {
		// NUL padding is removed and then the result is trimmed: "Song" followed by 26 NULs
		// becomes "Song", and an all-NUL field becomes "".
		return new String(data, offset, length, ISO).replace("\0", "").trim();
	}

	/**
	 * A text frame: one encoding byte (0 Latin-1, 1 UTF-16 with BOM, 2 UTF-16BE, 3 UTF-8), then the text.
	 */
	private static String getFrameText(byte[] data) {
		// One byte holds only the encoding, with no text after it.
		if (data.length < 2) {
			return "";
		}
		// Any encoding byte other than 1, 2 or 3 is read as Latin-1. Java's "UTF-16" takes the
		// byte order from the BOM, or big-endian if there is none.
		String charset = data[0] == 1 ? "UTF-16" : data[0] == 2 ? "UTF-16BE" : data[0] == 3 ? "UTF-8" : "ISO-8859-1";
		// The NUL terminators that text frames may carry are removed before trimming.
		return new String(data, 1, data.length - 1, Charset.forName(charset)).replace("\0", "").trim();
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getArtist() {
		return artist;
	}

	public void setArtist(String artist) {
		this.artist = artist;
	}

	public String getAlbum() {
		return album;
	}

	public void setAlbum(String album) {
		this.album = album;
	}

	public void setAlbumId(String albumId) {
		this.albumId = albumId;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public void setFileType(String fileType) {
		this.fileType = fileType;
	}

	public void setFileSize(String fileSize) {
		this.fileSize = fileSize;
	}

	public void setYear(String year) {
		this.year = year;
	}
}
