/*
 * Decodes the 10-byte header that opens a tag: 3 identifier bytes, a version byte (kept), a
 * revision byte, a flags byte, then a 4-byte size. The size keeps only the low 7 bits of each
 * byte. The stream constructor skips the first 6 bytes and reads only the size, so version stays 0
 * there.
 */
package com.valsadex.uirelated.filenodeopen.audioplay.music;

import com.valsadex.uirelated.otherabout.logmanage.LogWD;

import java.io.InputStream;

public class DataInfo implements PrivateInfo {

	private int size;

	private int version;

	/**
	 * 从字节数组中获取大小
	 * @param data
	 * @return
	 */
	private int getSizeByByte(byte[] data){
		// Each byte gives 7 bits, highest byte first. For example, bytes 00 00 02 01 give (2<<7)|1
		// = 257. Masking with 0x7F caps the result at 2^28-1, so it is never negative.
		int tt1 = (data[0] & 0x7F)<<21;
		int tt2 = (data[1] & 0x7F)<<14;
		int tt3 = (data[2] & 0x7F)<<7;
		int tt4 = (data[3] & 0x7F)<<0;
		return tt1|tt2|tt3|tt4;
	}
	
	public DataInfo(InputStream in) throws Exception {
		
		byte[] bHeadStart = new byte[6];
		// The count returned by read is not checked, so on a short read the missing bytes stay
		// zero and decode as zero.
		in.read(bHeadStart);
		
		byte[] bSize = new byte[4];
		in.read(bSize);
		
		size = getSizeByByte(bSize);
		
	}

	public DataInfo(byte[] data) throws Exception {
		// Only an exact 10-byte header is accepted; the mismatch is logged before the exception.
		if (data.length != 10) {
			LogWD.writeMsg(this, 1024, "数据不足10字节或者大于10字节!");
			throw new Exception();
		}
		byte[] bIdentifier = new byte[3];
		System.arraycopy(data, 0, bIdentifier, 0, bIdentifier.length);
		
		int count = 0;
		count += bIdentifier.length;
		
		byte[] bVersion = new byte[1];
		System.arraycopy(data, count, bVersion, 0, bVersion.length);
		// The signed byte is stored as is, and MP3.getDataSize compares it with 4 to pick its size
		// decoding.
		version = bVersion[0];
		count += bVersion.length;
		
		byte[] bRVersion = new byte[1];
		System.arraycopy(data, count, bRVersion, 0, bRVersion.length);
		count += bRVersion.length;
		
		byte[] bFlags = new byte[1];
		System.arraycopy(data, count, bFlags, 0, bFlags.length);
		count += bFlags.length;
		
		byte[] bSize = new byte[4];
		System.arraycopy(data, count, bSize, 0, bSize.length);
		size = getSizeByByte(bSize);
		
	}

	public int getVersion() {
		return version;
	}

	@Override
	public int getSize() {
		return size;
	}

}
