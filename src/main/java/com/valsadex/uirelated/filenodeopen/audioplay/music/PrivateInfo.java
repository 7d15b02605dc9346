package com.valsadex.uirelated.filenodeopen.audioplay.music;

/**
 * A tag part that knows its size in bytes.
 */
public interface PrivateInfo {

	int getSize();
}
