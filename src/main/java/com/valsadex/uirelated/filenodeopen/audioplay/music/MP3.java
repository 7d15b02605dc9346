/*
 * Gathers tag metadata for an audio file, either from the platform media store by path or by
 * parsing the file bytes. The byte loaders decode a header with DataInfo, then cut the following
 * frames into FrameDataInfo entries in frameInfoList. loadMP3New instead looks for a leading "ID3"
 * or a trailing "TAG" marker and hands the stream to Mp3ReadId3v2 or Mp3ReadId3v1, recording which
 * in type. dataInfo must be set before frames are parsed, because its version selects the size
 * decoding in getDataSize.
 */
package com.valsadex.uirelated.filenodeopen.audioplay.music;

import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.MediaStore;

import com.valsadex.uirelated.WDApplication;
import com.valsadex.uirelated.filenodeopen.audioplay.Mp3.Mp3ReadId3v1;
import com.valsadex.uirelated.filenodeopen.audioplay.Mp3.Mp3ReadId3v2;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class MP3 {

	/**
	 * type stays null until loadMP3New assigns one of the reader constants; def is not assigned in
	 * this class.
	 */
	public static enum TypeEnum{
		def,Mp3ReadId3v1,Mp3ReadId3v2
	}
	
	/**
	 * 最大读取大小
	 */
	private static final long HEND_SIZE = 1024 * 1024 * 5;

	private File file = null;

	private DataInfo dataInfo;
	
	/**
	 * Entries are only appended, so loading twice into one instance accumulates frames from both
	 * loads.
	 */
	private List<FrameDataInfo> frameInfoList = new ArrayList<FrameDataInfo>();
	
	private SongInfo songInfo;
	
	private Mp3ReadId3v1 mp3Id3v1;
	
	private Mp3ReadId3v2 mp3Id3v2;
	
	private TypeEnum type;

	/**
	 * 构造函数
	 */
	public MP3() {
	}

	/**
	 * 构造函数
	 * @param mediaPath
	 * @throws Exception
	 */
	public MP3(String mediaPath) throws Exception {
		loadMP3(mediaPath);
	}
	
	public MP3(String mediaPath,boolean flag) throws Exception {
		loadMP3(mediaPath, flag);
	}
	
	public MP3(byte[] data) throws Exception {
		loadMP3(data);
	}

	public MP3(InputStream in) throws Exception {
		loadMP3(in);
	}
	
	public MP3(InputStream in,byte[] data) {
		loadMP3New(in,data);
	}
	
	/**
	 * Queries external audio for the row whose DATA column equals the path. Each matching row
	 * replaces songInfo, so the last row wins, and with no match songInfo keeps its previous
	 * value. No file bytes are read.
	 */
	public void loadMP3(String mediaPath) throws Exception {

		String[] mediaProjection = {
			    MediaStore.Audio.Media.DATA,//audioPath
			    MediaStore.Audio.Media.TITLE,//audioName             
			    MediaStore.Audio.Media.ARTIST,//ARTIST
			    MediaStore.Audio.Media.DISPLAY_NAME,//media       
			    MediaStore.Audio.Media.ALBUM,//Album
			    MediaStore.Audio.Media.ALBUM_ID, 
			    MediaStore.Audio.Media.DURATION,
			    MediaStore.Audio.Media.MIME_TYPE,
			    MediaStore.Audio.Media.SIZE,
			    MediaStore.Audio.Media.YEAR
			};

		String filter = MediaStore.Audio.Media.DATA + "=?";
		String[] filterArgs = new String[]{mediaPath};
		
		ContentResolver contentResolver = WDApplication.getInstance().getContentResolver();
		
		Cursor cursor = contentResolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,mediaProjection,filter,filterArgs,null);
		while (cursor.moveToNext()) {
	        String audioName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE));
	        String audioArtist = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST));
	        String mediaName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DISPLAY_NAME));
	        String mediaAlbums = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM));
	        String audioId = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM_ID));
	        String mediaDuration = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION));
	        String mediaMimeType = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.MIME_TYPE));
			String file_size = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.SIZE));
			String mediaYear = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.YEAR));
			
			songInfo = new SongInfo();
			songInfo.setTitle(audioName);
			songInfo.setArtist(audioArtist);
			songInfo.setAlbum(mediaAlbums);
			songInfo.setAlbumId(audioId);
			songInfo.setFileName(mediaName);
			songInfo.setDuration(mediaDuration);
			songInfo.setFileType(mediaMimeType);
			songInfo.setFileSize(file_size);
			songInfo.setYear(mediaYear);

	    }
		cursor.close();
	}
	
	/**
	 * 从本地路径读取文件
	 * @param mediaPath
	 * @param flag
	 * @throws Exception
	 */
	public void loadMP3(String mediaPath,boolean flag) throws Exception {
		// Frames are parsed only when the declared size fits in the file and is under HEND_SIZE.
		// Otherwise the frame list is left as it was. Errors are logged rather than rethrown.
		file = new File(mediaPath);
		
		FileInputStream in = null;
		
		try {
			in = new FileInputStream(file);
			byte[] bId3 = new byte[10];
			
			in.read(bId3, 0, bId3.length);
			//根据数据组取得ID3数据
			
			dataInfo = new DataInfo(bId3);
			
			if (dataInfo.getSize() > file.length()) {
				
			} else {
				
				if (dataInfo.getSize() < HEND_SIZE) {
					byte[] bFrame = new byte[dataInfo.getSize()];
					
					in.read(bFrame, 0, bFrame.length);
					
					this.ID3ByHeadList(bFrame);
				}
				
			}
		} catch (FileNotFoundException ex) {
			LogWD.writeMsg(this, 1024, "文件路径：" + file.getAbsolutePath() + " 不存在");
		} catch (IOException ex) {
			LogWD.writeMsg(this, 1024, "文件读取错误：" + file.getAbsolutePath() + " 文件长度不足128");
			LogWD.writeMsg(ex);
		} catch (Exception ex) {
			LogWD.writeMsg(ex);
		} finally {
			if(in != null){
				in.close();
			}
			System.gc();
		}
	}
	
	/**
	 * 从输入输出流读取文件
	 * @param in
	 * @throws Exception
	 */
	public void loadMP3(InputStream in) throws Exception {
		// The stream is closed in finally, so it is unusable afterwards even on success.
		byte[] bId3 = new byte[10];
		
		try {
			
			in.read(bId3, 0, bId3.length);
			//根据数据组取得ID3数据
			
			dataInfo = new DataInfo(bId3);
			
			if (dataInfo.getSize() <= HEND_SIZE*10) {
				
				// If the stream ends early, readUpTo returns fewer bytes than declared, and frame
				// parsing works on what arrived.
				byte[] bFrame = readUpTo(in, dataInfo.getSize());
				
				this.ID3ByHeadList(bFrame);
			}

		} catch (FileNotFoundException ex) {
			LogWD.writeMsg(ex);
		} catch (IOException ex) {
			LogWD.writeMsg(this, 1024, "文件读取错误：文件长度不足128");
			LogWD.writeMsg(ex);
		} finally {
			in.close();
			System.gc();
		}
		
	}
	
	/**
	 * 从内存数据读取
	 * @param data
	 * @throws Exception
	 */
	public void loadMP3(byte[] data) throws Exception {
		// With fewer than 10 bytes, the first arraycopy throws an index exception. It is not among
		// the caught types, so it propagates.
		try {
			byte[] bId3 = new byte[10];
			
			System.arraycopy(data, 0, bId3, 0, bId3.length);

			// 根据数据组取得ID3数据

			dataInfo = new DataInfo(bId3);

			// Frames are parsed only when the declared size fits in the bytes after the 10-byte
			// header.
			if (dataInfo.getSize() <= data.length - bId3.length) {

				byte[] bFrame = new byte[dataInfo.getSize()];
				System.arraycopy(data, bId3.length, bFrame, 0, bFrame.length);

				this.ID3ByHeadList(bFrame);
				
				byte[] bId3v1 = new byte[128];
				// Takes the last 128 bytes. For a 100-byte array it copies all 100 from offset 0
				// and leaves the final 28 as zeros.
				System.arraycopy(data, Math.max(0, data.length - bId3v1.length), bId3v1, 0, Math.min(bId3v1.length, data.length));
				songInfo = new SongInfo(bId3v1,frameInfoList);
				
			}
		} catch (FileNotFoundException ex) {
			LogWD.writeMsg(ex);
		} catch (IOException ex) {
			LogWD.writeMsg(this, 1024, "文件读取错误：文件长度不足128");
			LogWD.writeMsg(ex);
		} finally {
			
			System.gc();
		}

	}
	
	/**
	 * Reads in chunks of up to 8192 bytes until length bytes arrive or the stream ends. The result
	 * can be shorter than length, and a length of 0 or less gives an empty array.
	 */
	private static byte[] readUpTo(InputStream in, int length) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream(Math.max(0, Math.min(length, 8192)));
		byte[] buffer = new byte[8192];
		int remaining = length;
		while (remaining > 0) {
			int n = in.read(buffer, 0, Math.min(buffer.length, remaining));
			if (n < 0) {
				break;
			}
			out.write(buffer, 0, n);
			remaining -= n;
		}
		return out.toByteArray();
	}
	
	/**
	 * data must hold at least 128 bytes, or the tail copy throws; that exception is caught and
	 * logged. songInfo is built before classification, from the trailer and whatever frames
	 * frameInfoList already holds. A leading "ID3" wins over a trailing "TAG".
	 */
	public void loadMP3New(InputStream in,byte[] data) {
		
		try {
			byte[] bId3 = new byte[10];
			
			System.arraycopy(data, 0, bId3, 0, bId3.length);
			
			byte[] bHeadId = new byte[3];
			System.arraycopy(bId3, 0, bHeadId, 0, bHeadId.length);
			
			String headId = new String(bHeadId);
			
			byte[] bId3v1 = new byte[128];
			
			System.arraycopy(data, data.length - bId3v1.length, bId3v1, 0, bId3v1.length);
			
			byte[] bTailId = new byte[3];
			System.arraycopy(bId3v1, 0, bTailId, 0, bTailId.length);
			
			String tailId = new String(bTailId);
			
			songInfo = new SongInfo(bId3v1,frameInfoList);
			
			//根据标签类型做分类
			if(headId.equals("ID3")){
				//ID3v2.4及2.3的标签读取
				type = TypeEnum.Mp3ReadId3v2;
				// The available byte count is taken before the reader is constructed and passed on
				// to it.
				int availableSize = in.available();
				mp3Id3v2 = new Mp3ReadId3v2(in);
				mp3Id3v2.readId3v2(availableSize);
			}else if(tailId.equals("TAG")){
				//ID3v1.0及v1.1的标签信息读取
				type = TypeEnum.Mp3ReadId3v1;
				mp3Id3v1 = new Mp3ReadId3v1(in);
				mp3Id3v1.readId3v1();

			}
			
		} catch (Exception e) {
			LogWD.writeMsg(e);
		}
		
	}
	
	/**
	 * 16进制转为INT值
	 * @param data
	 * @return
	 */
	public int getDataSize(byte[] data){
		// Version 4 sizes use 7 bits per byte; other versions read a plain big-endian 32-bit
		// value. For bytes 00 00 01 00 this gives 128 and 256 respectively. In the plain form, a
		// first byte of 0x80 or more yields a negative size, which ID3ByHeadList treats as the
		// end.
		if (dataInfo != null && dataInfo.getVersion() == 4) {
			return (data[0] & 0x7F) << 21 | (data[1] & 0x7F) << 14 | (data[2] & 0x7F) << 7 | data[3] & 0x7F;
		}
		int tt1 = (data[0] << 24) & 0xFF000000;
        int tt2 = (data[1] << 16) & 0x00FF0000;
        int tt3 = (data[2] << 8) & 0x0000FF00;
        // The shifted zero contributes nothing, so tt4 is just the low byte.
        int tt4 = (0 << 24) & 0xFF000000 | data[3] & 0x000000FF;
        return tt1 | tt2 | tt3 | tt4;

	}
	
	/**
	 * 取得标签集合
	 * @param data
	 * @return
	 */
	private List<FrameDataInfo> ID3ByHeadList(byte[] data){
		// Walks frames made of a 4-byte id, a 4-byte size, 2 flag bytes and a payload. For
		// example, "TIT2" with size 00 00 00 05 at offset 0 takes payload 10 to 14, and the next
		// header starts at 15. The loop stops once 10 or fewer bytes remain.
		int count = 0;
		try {
			while (count < data.length) {
	
				if (data.length - count <= 10) {
					break;
				}
	
				byte[] bFrameHead = new byte[4];
				System.arraycopy(data, count, bFrameHead, 0, bFrameHead.length);
				count += bFrameHead.length;
	
				byte[] bSize = new byte[4];
				System.arraycopy(data, count, bSize, 0, bSize.length);
				count += bSize.length;
	
				byte[] bFlag = new byte[2];
				System.arraycopy(data, count, bFlag, 0, bFlag.length);
				count += bFlag.length;
	
				// 根据16进制获取标签下一帧开始位置
				int size = getDataSize(bSize);
	
				if (size < 0) {
					break;
				}
	
				// A zero or whole-buffer-exceeding size skips only the 10-byte header. A size that
				// fits the buffer but not the remainder makes arraycopy throw. The empty catch
				// then ends the walk and keeps the frames gathered so far.
				if (size == 0 || size > data.length) {
					continue;
				}
	
				// 取得帧数据结构
				byte[] bFrame = new byte[size];
				System.arraycopy(data, count, bFrame, 0, bFrame.length);
				count += bFrame.length;
	
				String sFrameHead = new String(bFrameHead);
	
				FrameDataInfo info = new FrameDataInfo();
				info.setFrameHead(sFrameHead);
				info.setFrameData(bFrame,sFrameHead);
				frameInfoList.add(info);
	
			}
			
		}catch (Exception e) {
			
		}finally{
			System.gc();
		}
		
		return frameInfoList;
	}
	
	/**
	 * Parses one frame with a 3-byte id and a 3-byte big-endian size, starting at index, and
	 * returns the offset after it. When 10 or fewer bytes remain it returns index unchanged. For a
	 * zero or oversized size it returns the offset just past the 6-byte header. For example, "TT2"
	 * with size 00 00 0A at 0 reads payload 6 to 15 and returns 16.
	 */
	public int getID3ByHeadList(int index,byte[] data){
		
		int count = 0;
		
		count = index;
		
		if (data.length - count <= 10) {
			return count;
		}
		
		byte[] bFrameHead = new byte[3];
		System.arraycopy(data, count, bFrameHead, 0, bFrameHead.length);
		count += bFrameHead.length;

		//帧大小的前两个字节
		count += 2;
		
		byte[] bSize = new byte[1];
		System.arraycopy(data, count, bSize, 0, bSize.length);
		count += bSize.length;

		// data[count-3] and data[count-2] are the two bytes skipped above, and bSize[0] is the low
		// byte.
		int size = (data[count - 3] & 0xFF) << 16 | (data[count - 2] & 0xFF) << 8 | bSize[0] & 0xFF;

		if (size < 0) {
			return count;
		}
		
		if (size == 0) {
			return count;
		}
		
		if (size > data.length) {
			return count;
		}
		
		// 取得帧数据结构
		byte[] bFrame = new byte[size];
		System.arraycopy(data, count, bFrame, 0, bFrame.length);
		count += bFrame.length;
		
		String sFrameHead = new String(bFrameHead);
		
		FrameDataInfo info = new FrameDataInfo();
		info.setFrameHead(sFrameHead);
		info.setFrameData(bFrame,sFrameHead);
		frameInfoList.add(info);
	
		return count;
		
	}
	
	/**
	 * ID3V2.3 ID3v2.4图片数据
	 * @return
	 */
	public byte[] getBitmapData(){
		
		// Returns the first "APIC" payload, already stripped to image bytes, or null. Three-letter
		// "PIC" frames are not matched.
		int count = 0;
		while(true){
			
			if(count >= frameInfoList.size()){
				break;
			}
			
			if(frameInfoList.get(count).getFrameHead().equals("APIC")){
				return frameInfoList.get(count).getFrameData();
			}
			
			count++;
		}
		return null;
		
	}
	
	/**
	 * ID3V2.2 ID3V2.3 ID3v2.4图片数据
	 * @return
	 */
	public byte[] getBitmapDataNew(){
		
		// Non-null only when loadMP3New chose the v2 reader.
		return (type != null && type.equals(TypeEnum.Mp3ReadId3v2)) ? mp3Id3v2.getImg() : null;
		
	}
	
	/**
	 * Each frame's payload is released before the list itself is set to null. mp3Id3v1, mp3Id3v2
	 * and type are left untouched.
	 */
	public void deleteObject(){
		for(int i = 0;i < frameInfoList.size();i++){
			frameInfoList.get(i).clearFrameData();
		}
		frameInfoList = null;
		songInfo = null;
		dataInfo = null;
		System.gc();
	}
	
	public void deleteMp3File(){
		// file is assigned only by loadMP3(String, boolean); the boolean result of delete is
		// ignored.
		file.delete();
	}

	public SongInfo getSongInfo() {
		return songInfo;
	}

	public Mp3ReadId3v1 getMp3Id3v1() {
		return mp3Id3v1;
	}

	public void setMp3Id3v1(Mp3ReadId3v1 mp3Id3v1) {
		this.mp3Id3v1 = mp3Id3v1;
	}

	public Mp3ReadId3v2 getMp3Id3v2() {
		return mp3Id3v2;
	}

	public void setMp3Id3v2(Mp3ReadId3v2 mp3Id3v2) {
		this.mp3Id3v2 = mp3Id3v2;
	}

	public TypeEnum getType() {
		return type;
	}

	public void setType(TypeEnum type) {
		this.type = type;
	}
	
	
}
