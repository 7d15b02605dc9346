package com.renvenix.bean;

/**
 * Progress of one copy: bytes done. Setting cancel stops the copy at its next chunk.
 */
public class ProccessPointInfo {

	private long proccessSize;
	private boolean isCancel;

	public long getProccessSize() {
		return proccessSize;
	}

	public void setProccessSize(long proccessSize) {
		this.proccessSize = proccessSize;
	}

	public boolean isCancel() {
		return isCancel;
	}

	public void setCancel(boolean isCancel) {
		this.isCancel = isCancel;
	}
}
