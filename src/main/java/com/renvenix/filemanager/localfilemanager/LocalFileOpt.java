package com.renvenix.filemanager.localfilemanager;

/**
 * The phone-side file operations; only the list source types are used.
 */
public class LocalFileOpt {

	public enum SourceType {
		SourceTypeWithNone(0);

		private final int sourceType;

		SourceType(int sourceType) {
			this.sourceType = sourceType;
		}

		public int getSourceType() {
			return sourceType;
		}
	}
}
