/*
 * Filled in place by getDiskInfo; the gateway handler derives free space as diskAllSize minus
 * diskUsedSize.
 */
package com.renvenix.bean;

/**
 * Used and total bytes of one board.
 */
public class UsbDiskInfo {

	private long diskUsedSize;
	private long diskAllSize;

	public long getDiskUsedSize() {
		return diskUsedSize;
	}

	public void setDiskUsedSize(long diskUsedSize) {
		this.diskUsedSize = diskUsedSize;
	}

	public long getDiskAllSize() {
		return diskAllSize;
	}

	public void setDiskAllSize(long diskAllSize) {
		this.diskAllSize = diskAllSize;
	}
}
