package com.valsadex.uirelated.filenodeopen.audioplay.Mp3;

import com.valsadex.uirelated.filenodeopen.audioplay.music.DataInfo;
import com.valsadex.uirelated.filenodeopen.audioplay.music.FrameDataInfo;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Arrays;

/**
 * Reads the picture (APIC, or PIC in v2.2) of the ID3v2 tag at the start of the stream.
 */
public class Mp3ReadId3v2 {

	private DataInputStream mInputStream;
	private byte[] mImg;

	public Mp3ReadId3v2(InputStream in) {
		mInputStream = new DataInputStream(in);
	}

	/**
	 * @param length the bytes the stream holds; the tag is not read past them
	 */
	public void readId3v2(int length) throws Exception {
		byte[] head = new byte[10];
		mInputStream.readFully(head);
		if (head[0] != 'I' || head[1] != 'D' || head[2] != '3') {
			return;
		}
		int version = head[3];
		byte[] tag = new byte[Math.max(0, Math.min(new DataInfo(head).getSize(), length - head.length))];
		mInputStream.readFully(tag);
		// v2.2 frames: 3-byte id and 3-byte size; v2.3: 4-byte id, 4-byte size and 2 flag bytes;
		// v2.4 as v2.3 with a sync-safe size (7 bits a byte)
		int idLength = version == 2 ? 3 : 4;
		int headLength = version == 2 ? 6 : 10;
		int count = 0;
		while (count + headLength <= tag.length && tag[count] != 0) {
			String id = new String(tag, count, idLength, "ISO-8859-1");
			int size = 0;
			for (int i = idLength; i < idLength * 2; i++) {
				size = version == 4 ? size << 7 | tag[count + i] & 0x7F : size << 8 | tag[count + i] & 0xFF;
			}
			count += headLength;
			if (size <= 0 || size > tag.length - count) {
				break;
			}
			if (id.equals("APIC")) {
				FrameDataInfo info = new FrameDataInfo();
				info.setFrameData(Arrays.copyOfRange(tag, count, count + size), id);
				mImg = info.getFrameData();
				return;
			}
			if (id.equals("PIC")) {
				// encoding, 3-letter format and picture type, then the description up to its 0
				int start = count + 5;
				while (start < count + size && tag[start++] != 0) {
				}
				mImg = Arrays.copyOfRange(tag, start, count + size);
				return;
			}
			count += size;
		}
	}

	public byte[] getImg() {
		return mImg;
	}
}
