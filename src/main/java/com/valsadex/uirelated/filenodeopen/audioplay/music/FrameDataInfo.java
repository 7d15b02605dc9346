/*
 * Holds one tag frame: its identifier string and its payload bytes. When the identifier is "APIC"
 * or "PIC", setFrameData(byte[], String) keeps only the bytes after the second zero byte, so the
 * stored data is the image itself.
 */
package com.valsadex.uirelated.filenodeopen.audioplay.music;

import com.valsadex.uirelated.otherabout.logmanage.LogWD;

public class FrameDataInfo {
	
	/**
	 * 帧类型
	 */
	private String mFrameHead;
	
	/**
	 * 帧字节数据
	 */
	private byte[] mFrameData;
	
	/**
	 * 赋值帧字节数据
	 * @param data
	 */
	public void setFrameData(byte[] data, String type) {
		// The one-argument setFrameData below never strips, whatever the head.
		if(type.equals("APIC") || type.equals("PIC")){
			mFrameData = getImage(data);
		}else{
			mFrameData = data;
		}
	}
	
	/**
	 * 取得图片
	 * @param data
	 * @return
	 */
	private byte[] getImage(byte[] data){
		// The scan starts at index 1 and counts zero bytes, skipping the byte right after each
		// zero. For example, with a zero at 11, a type byte at 12 and a zero at 13, start ends at
		// 14. With fewer than two zeros, start ends at data.length and the result is empty.
		int keyCount = -1;
		int count = 0;
		int start = 0;
		byte[] imageData = null;
		try {
			for (int i = 1; i < data.length;i++) {
				// 跳过结束符后的一个字节
				if (keyCount == i) {
					continue;
				}
				if (data[i] == 0x0) {
					count++;
					keyCount = i + 1;
				}
				start = i + 1;
				
				// 图片开始字节
				if (count == 2) {
					break;
				}
			}
			// 图片数据
			imageData = new byte[data.length - start];
			System.arraycopy(data, start, imageData, 0, data.length - start);
		} catch (Exception e) {
			LogWD.writeMsg(e);
		}
		return imageData;
	}
	
	public void clearFrameData(){
		mFrameData = null;
		// Releases the payload reference and requests a collection.
		System.gc();
	}
	
	public void setFrameHead(String frameHead) {
		mFrameHead = frameHead;
	}

	public String getFrameHead() {
		return mFrameHead;
	}

	public void setFrameData(byte[] frameData) {
		mFrameData = frameData;
	}

	public byte[] getFrameData() {
		return mFrameData;
	}

}
