/*
 * Reads the whole stream once, keeping only the last 128 bytes in a sliding window, and builds a
 * SongInfo from them with no frames.
 */
package com.valsadex.uirelated.filenodeopen.audioplay.Mp3;

import com.valsadex.uirelated.filenodeopen.audioplay.music.FrameDataInfo;
import com.valsadex.uirelated.filenodeopen.audioplay.music.SongInfo;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Reads the ID3v1 tag: the last 128 bytes of the stream.
 */
public class Mp3ReadId3v1 {

	private InputStream mInputStream;

	public Mp3ReadId3v1(InputStream in) {
		mInputStream = in;
	}

	public SongInfo readId3v1() throws IOException {
		byte[] tail = new byte[128];
		byte[] buffer = new byte[8192];
		int n;
		while ((n = mInputStream.read(buffer)) > 0) {
			int keep = Math.min(n, tail.length);
			// Shifts the window left by the new bytes and copies them in at the end; a full
			// 8192-byte read keeps only its last 128.
			System.arraycopy(tail, keep, tail, 0, tail.length - keep);
			System.arraycopy(buffer, n - keep, tail, tail.length - keep, keep);
		}
		return new SongInfo(tail, new ArrayList<FrameDataInfo>());
	}
}
