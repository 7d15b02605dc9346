/*
 * Sorts lists of FileInfo by modification time, size, name or extension, ascending or descending.
 * The static doSortFile sorts the given list in place with Collections.sort and a comparator that
 * picks its rule from sortType. The eight instance methods each pass one sort-type constant to the
 * private helper quickSortdataSour.
 */
package com.renvenix.filemanager;

import com.renvenix.bean.FileInfo;
import com.renvenix.utils.Constants;
import com.renvenix.utils.UtilTools;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class SortingManager {

	/**
	 * The eight wrappers differ only in the sort-type constant they pass.
	 */
	public List<FileInfo> sortAllFileListwithTimeAscending(ArrayList<FileInfo> arrayList)
	{
		return quickSortdataSour(arrayList, Constants.FileListSortType.FileListSortTypeWithTimeAscending.getSortType());
	}

	public List<FileInfo> sortAllFileListwithTimeDescending(ArrayList<FileInfo> arrayList)
	{
		return quickSortdataSour(arrayList, Constants.FileListSortType.FileListSortTypeWithTimeDescending.getSortType());
	}

	public List<FileInfo> sortAllFileListwithSizeAscending(ArrayList<FileInfo> arrayList)
	{
		return quickSortdataSour(arrayList, Constants.FileListSortType.FileListSortTypeWithSizeAscending.getSortType());
	}
	
	public List<FileInfo> sortAllFileListwithSizeDescending(ArrayList<FileInfo> arrayList)
	{
		return quickSortdataSour(arrayList, Constants.FileListSortType.FileListSortTypeWithSizeDescending.getSortType());
	}
	
	public List<FileInfo> sortAllFileListwithTypeAscending(ArrayList<FileInfo> arrayList)
	{
		return quickSortdataSour(arrayList, Constants.FileListSortType.FileListSortTypeWithTypeAscending.getSortType());
	}
	
	public List<FileInfo> sortAllFileListwithTypeDescending(ArrayList<FileInfo> arrayList)
	{
		return quickSortdataSour(arrayList, Constants.FileListSortType.FileListSortTypeWithTypeDescending.getSortType());
	}

	public List<FileInfo> sortAllFileListwithNameAscending(ArrayList<FileInfo> arrayList)
	{
		return quickSortdataSour(arrayList, Constants.FileListSortType.FileListSortTypeWithNameAscending.getSortType());
	}
	
	public List<FileInfo> sortAllFileListwithNameDescending(ArrayList<FileInfo> arrayList)
	{
		return quickSortdataSour(arrayList, Constants.FileListSortType.FileListSortTypeWithNameDescending.getSortType());
	}


	// 收集各文件的排序键，但不排序，始终返回null
	private List quickSortdataSour(ArrayList<FileInfo> arrayList, int sortType) {
  		
		// A raw list that receives one string key per file, in the same order as the input.
		ArrayList datasour = new ArrayList();

		for (int k = 0; k < arrayList.size(); k++) {
			
			FileInfo mInfoFile = arrayList.get(k);	
			// If sortType matches none of the branches, the key stays an empty string.
			String sortKey = "";
			if (sortType == Constants.FileListSortType.FileListSortTypeWithTimeAscending.getSortType()
					|| sortType == Constants.FileListSortType.FileListSortTypeWithTimeDescending.getSortType()) {
				sortKey = Long.toString(mInfoFile.getFileMotifyTime());
			} else if (sortType == Constants.FileListSortType.FileListSortTypeWithSizeAscending.getSortType()
					|| sortType == Constants.FileListSortType.FileListSortTypeWithSizeDescending.getSortType()) {
				sortKey = Long.toString(mInfoFile.getFileSize());
			} else if (sortType == Constants.FileListSortType.FileListSortTypeWithNameAscending.getSortType()
					|| sortType == Constants.FileListSortType.FileListSortTypeWithNameDescending.getSortType())
			{
				sortKey = mInfoFile.getFileName();
			} else if (sortType == Constants.FileListSortType.FileListSortTypeWithTypeAscending.getSortType()
					|| sortType == Constants.FileListSortType.FileListSortTypeWithTypeDescending.getSortType()) {
				
				// For example, "song.mp3" splits to ["song", "mp3"] and gives the key "MP3". A
				// name with no dot, such as "README", gives the whole name upper-cased.
				String[] extType = mInfoFile.getFileName().split("\\.");
				sortKey = extType[extType.length-1].toUpperCase();
			}
			
			datasour.add(sortKey);
		}

		for (int j = 0; j < datasour.size(); j++) {
		
		}

		return null;
	}
	
	
	
	//排序算法
	public static void doSortFile(List<FileInfo> fileList,
			final int sortType) {
		// 依据 升序、降序，对文件列表进行排序

		Collections.sort(fileList, new Comparator<FileInfo>() {


			// Returns -1, 0 or 1 for the numeric modes. For example, ascending time with 100 and
			// 200 gives -1, so 100 comes first. The descending modes swap the operands. An unknown
			// sortType makes every pair equal, and because Collections.sort is stable the list
			// order stays unchanged.
			public int compare(FileInfo f1, FileInfo f2) {

				if (sortType == Constants.FileListSortType.FileListSortTypeWithTimeAscending.getSortType()) {
					//修改日期升序
					if (f1.getFileMotifyTime() <= f2.getFileMotifyTime()) {
						if (f1.getFileMotifyTime() == f2.getFileMotifyTime())
							return 0;
						return -1;
					}else
					        	return 1;
				} else if (sortType == Constants.FileListSortType.FileListSortTypeWithTimeDescending.getSortType()) {
					//修改日期降序
					if (f2.getFileMotifyTime() <=  f1.getFileMotifyTime()) {
						if (f2.getFileMotifyTime() == f1.getFileMotifyTime())
							return 0;
						return -1;
					}else
						return 1;
				} else if (sortType == Constants.FileListSortType.FileListSortTypeWithSizeAscending.getSortType()) {
					//大小升序
					if (f1.getFileSize() <= f2.getFileSize()) {
						if (f1.getFileSize() == f2.getFileSize())
							return 0;
						return -1;
					}else
						return 1;
				} else if (sortType == Constants.FileListSortType.FileListSortTypeWithSizeDescending.getSortType()) {
					//大小降序
					if (f2.getFileSize() <= f1.getFileSize()) {
						if (f2.getFileSize() == f1.getFileSize())
							return 0;
						return -1;
					}else
						return 1;
				} else if (sortType == Constants.FileListSortType.FileListSortTypeWithNameAscending.getSortType()) {

					//名称升序
					String f1Url = UtilTools.getURLCodeInfoFromUTF8(f1.getFileName().toLowerCase(Locale.getDefault()));
					String f2Url = UtilTools.getURLCodeInfoFromUTF8(f2.getFileName().toLowerCase(Locale.getDefault()));

					return f1Url.compareTo(f2Url);

				} else if (sortType == Constants.FileListSortType.FileListSortTypeWithNameDescending.getSortType()) {
					//名称降序
					String f1Url = UtilTools.getURLCodeInfoFromUTF8(f1.getFileName().toLowerCase(Locale.getDefault()));
					String f2Url = UtilTools.getURLCodeInfoFromUTF8(f2.getFileName().toLowerCase(Locale.getDefault()));

					// Negating the ascending result reverses the name order.
					return (0-(f1Url.compareTo(f2Url)));
				}else if (sortType == Constants.FileListSortType.FileListSortTypeWithTypeAscending.getSortType()) {

					//类型升序
					String f1Url = UtilTools.getURLCodeInfoFromUTF8(f1.getFileName().toLowerCase(Locale.getDefault()));
					String f2Url = UtilTools.getURLCodeInfoFromUTF8(f2.getFileName().toLowerCase(Locale.getDefault()));

					// The extension is the text after the last dot, so "a.tar.gz" gives "gz". With
					// no dot, lastIndexOf returns -1 and substring(0) keeps the whole name.
					String f1UrlTmep = f1Url.substring(f1Url.lastIndexOf(".") + 1).toLowerCase();
					String f2UrlTmep = f2Url.substring(f2Url.lastIndexOf(".") + 1).toLowerCase();

					// Files with the same extension compare as 0, so the stable sort keeps their
					// earlier relative order.
					return f1UrlTmep.compareTo(f2UrlTmep);

				}else if (sortType == Constants.FileListSortType.FileListSortTypeWithTypeDescending.getSortType()) {

					//类型降序
					String f1Url = UtilTools.getURLCodeInfoFromUTF8(f1.getFileName().toLowerCase(Locale.getDefault()));
					String f2Url = UtilTools.getURLCodeInfoFromUTF8(f2.getFileName().toLowerCase(Locale.getDefault()));

					String f1UrlTmep = f1Url.substring(f1Url.lastIndexOf(".") + 1).toLowerCase();
					String f2UrlTmep = f2Url.substring(f2Url.lastIndexOf(".") + 1).toLowerCase();

					// Negating the ascending extension comparison gives the descending order.
					return (0-(f1UrlTmep.compareTo(f2UrlTmep)));
				}
				return 0;
			}
		});


	}
}
