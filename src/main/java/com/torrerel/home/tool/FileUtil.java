/*
 * Finds and creates the Torrerel folder at the external storage root and its download subfolder,
 * returning null or an empty string whenever storage is not mounted. The path helpers build on
 * createFolder and createMP3Folder, so just asking for a path can create directories. Other
 * helpers report free and total space through StatFs, copy or delete files, and stream an
 * InputStream into a file on a background thread before notifying a DisplayImageListener. No state
 * is shared beyond the filesystem itself.
 */
package com.torrerel.home.tool;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import com.torrerel.home.listener.DisplayImageListener;
import com.torrerel.home.tool.logger.ILogger;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * @ClassName: FileUtil
 * @Desc: 文件操作类
 */
public class FileUtil {

	private static final String TAG = "FileUtil";

	/**
	 * Only the MEDIA_MOUNTED state counts, so read-only or removed storage makes every folder
	 * helper below return null or an empty path.
	 */
	private static boolean existSDCard() {
		return android.os.Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED);
	}

	/**
	 * mkdir creates a single level, so Torrerel is made before download. A failed mkdir is only
	 * logged, so a non-null result may name a directory that does not exist. Null comes back only
	 * when storage is not mounted.
	 */
	public static File createFolder() {
		File dir = null;
		if (existSDCard()) {
			File contacts = new File(Environment.getExternalStorageDirectory()
					+ File.separator + "Torrerel");
			if (!contacts.exists()) {
				boolean result = contacts.mkdir();
				Log.d(TAG, "createIcon " + contacts + " result: "
						+ (result ? "succeeded" : "failed"));
			}
			dir = new File(contacts, "download");
			if (!dir.exists()) {
				boolean result2 = dir.mkdir();
				Log.d(TAG, "createIcon " + dir + " result: "
						+ (result2 ? "succeeded" : "failed"));
			}
		}
		return dir;
	}

	/**
	 * Returns the Torrerel/download directory only if it already exists; unlike createFolder it
	 * never creates anything and returns null otherwise.
	 */
	public static File isDownloadIsExist() {
		File dir = null;
		if (existSDCard()) {
			File contacts = new File(Environment.getExternalStorageDirectory()
					+ File.separator + "Torrerel");
			if (contacts.exists()) {
				File dir2 = new File(contacts, "download");
				if (dir2.exists()) {
					return dir2;
				}
			}
		}
		return dir;

	}

	/**
	 * Despite the name this returns the Torrerel root itself, not a subfolder, and it creates
	 * that root if it is missing.
	 */
	public static File createMP3Folder() {
		File dir = null;
		if (existSDCard()) {
			File contacts = new File(Environment.getExternalStorageDirectory()
					+ File.separator + "Torrerel");
			if (!contacts.exists()) {
				boolean result = contacts.mkdir();
				Log.d(TAG, "createIcon " + contacts + " result: "
						+ (result ? "succeeded" : "failed"));
			}
			dir = contacts;
		}
		return dir;
	}

	/**
	 * 存一个图片到SD
	 */
	public static Uri writeImageToSD(String name) {
		// Only a file Uri for name inside the download folder is built here and nothing is
		// written, though createFolder may create the folders; with storage unmounted the result
		// is null.
		File dir = createFolder();
		Uri iconUri = null;
		if (dir != null) {
			iconUri = Uri.fromFile(dir).buildUpon().appendPath(name).build();
		}
		return iconUri;
	}

	/**
	 * 文件路径是否存在
	 */
	public static String isFilePathIsExist(String name) {
		// Calling this has the side effect of creating the Torrerel folder; an empty string means
		// storage is unmounted or the file is absent.
		File dir = createMP3Folder();
		String path = "";
		if (dir != null) {
			File file = new File(dir, name);
			if (file.exists()) {
				path = file.getPath();
			}
		}
		return path;
	}

	/**
	 * 存一个图片到SD2
	 */
	public static String writeImageToSD2(String name) {
		// An existing file of that name is removed and replaced by a new empty one. The path is
		// returned only when createNewFile reports success, and an IOException leaves the result
		// empty.
		File dir = createMP3Folder();
		String path = "";
		if (dir != null) {
			File icon = new File(dir, name);
			try {
				// deleteFile is given the file itself, so only that file is removed.
				if (icon.exists()) {
					deleteFile(icon, name);
				}
				boolean result = icon.createNewFile();
				if (result) {
					path = icon.getPath();
				}
				ILogger.d("writeImageToSD2== " + icon.getPath()
						+ " ==result: " + (result ? "succeeded" : "failed"));
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return path;
	}

	/**
	 * Unit "KB"
	 */
	@SuppressLint("NewApi")
	public static long getSDFreeSize() {
		// Free space is available blocks times block size, cut to KB by integer division: 262144
		// free blocks of 4096 bytes give 1073741824 bytes, which is 1048576 KB.
		File path = Environment.getExternalStorageDirectory(); // 取得sdcard文件路径
		StatFs sf = new StatFs(path.getPath());
		// 单个数据块的大小(Byte)和空闲的数据块的数量
		long BlockSize;
		long BlockCount;
		// The long getters exist from API 18, and older releases use the int getters. Both values
		// are held in long variables, so the product is computed in 64 bits even on large cards.
		if (Build.VERSION.SDK_INT >= 18) {
			BlockSize = sf.getBlockSizeLong();
			BlockCount = sf.getAvailableBlocksLong();
		} else {
			BlockSize = sf.getBlockSize();
			BlockCount = sf.getAvailableBlocks();
		}
		// 返回SD卡空闲大小
		return (BlockCount * BlockSize) / 1024; // 单位KB
	}

	/**
	 * Unit "MB"
	 * @return
	 */
	@SuppressLint("NewApi")
	public static long getSDAllSize() {
			// Same as getSDFreeSize, but it uses the total block count and divides by 1024 a
			// second time. Integer division truncates: 7864320 blocks of 4096 bytes give
			// 32212254720 bytes, which is 30720 MB.
			File path = Environment.getExternalStorageDirectory();
			StatFs sf = new StatFs(path.getPath());
			long BlockSize;
			long BlockCount;
			if (Build.VERSION.SDK_INT >= 18) {
				BlockSize = sf.getBlockSizeLong();
				BlockCount = sf.getBlockCountLong();
			} else {
				BlockSize = sf.getBlockSize();
				BlockCount = sf.getBlockCount();
			}
			// 获取所有数据块数
			// 返回SD卡大小
			return (BlockCount * BlockSize) / 1024 / 1024; // 单位MB
	}

	/**
	 * 在后台线程中把输入流写入 picturePath
	 * 
	 * @param displayImageListener
	 * @param is
	 * @param picturePath
	 */
	public static void loadIcon(final DisplayImageListener displayImageListener,
			final InputStream is, final String picturePath) {
		// Copying runs on a new thread, so this method returns before the file is written, and
		// setImage or fileNotFount is called on that thread, not the caller's.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					ILogger.d("picturePath ==>>" + picturePath);
					BufferedInputStream bis = new BufferedInputStream(is);
					BufferedOutputStream bos = null;
					try {
						bos = new BufferedOutputStream(new FileOutputStream(
								picturePath));
						// Data moves in 1024-byte chunks until read returns -1; closing bis in the
						// finally block also closes the caller's stream.
						byte[] buffer = new byte[1024];
						int len = -1;
						while ((len = bis.read(buffer)) != -1) {
							bos.write(buffer, 0, len);
						}
						// The output is flushed before setImage, so the file is complete when the
						// listener fires.
						bos.flush();
						displayImageListener.setImage();
					} catch (FileNotFoundException e) {
						// Only a failure to open picturePath reaches fileNotFount. An IOException
						// while reading or writing skips both callbacks and lands in the outer
						// catch once the finally block has closed the streams.
						displayImageListener.fileNotFount();
						e.printStackTrace();
					} finally {
						if (bos != null) {
							try {
								bos.flush();
								bos.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
						if (bis != null) {
							bis.close();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Returns true once every byte has been read and handed to the buffered output, and false on
	 * any exception, such as a missing src. dest is created when absent and truncated when
	 * present, and the buffered data reaches it when bos is closed in the finally block, where
	 * IOExceptions are ignored.
	 */
	public static boolean copyFile(String src, String dest) {
		File srcFile = new File(src);
		File destFile = new File(dest);
		BufferedInputStream bis = null;
		BufferedOutputStream bos = null;
		try {
			if (!destFile.exists()) {
				boolean result = destFile.createNewFile();
				Log.d(TAG, "create new file result: " + result + " file : "
						+ dest);
			}
			bis = new BufferedInputStream(new FileInputStream(srcFile));
			bos = new BufferedOutputStream(new FileOutputStream(destFile));
			byte[] buffer = new byte[1024];
			int len = -1;
			while ((len = bis.read(buffer)) != -1) {
				bos.write(buffer, 0, len);
			}
			return true;
		} catch (Exception e) {
			return false;
		} finally {
			if (bis != null) {
				try {
					bis.close();
				} catch (IOException e) {
				}
			}
			if (bos != null) {
				try {
					bos.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * For a directory, removes each direct child that is a regular file whose name ends with the
	 * given suffix and leaves subdirectories alone; a regular file is deleted whatever its name.
	 * In a directory holding a.mp3, b.txt and sub/, the suffix .mp3 removes only a.mp3. A path
	 * that does not exist is left untouched.
	 */
	public static void deleteFile(File oldPath, String file) {
		if (oldPath.isDirectory()) {
			File[] files = oldPath.listFiles();
			if (files != null) {
				for (File f : files) {
					if (f.isFile()) {
						if (f.getName().endsWith(file)) {
							ILogger.d("删除了==" + file);
							deleteFile(f, file);
							f.delete();
						}
					}
				}
			}
		} else if (oldPath.isFile()) {
			oldPath.delete();
		}
	}

	/**
	 * Deletes only the files directly inside the Torrerel folder; subfolders such as download and
	 * their contents are kept.
	 */
	public static void deleteAllFiles() {
		// The path is built directly, not through createMP3Folder, so nothing is created and the
		// mount state is not checked; a missing folder just returns.
		String path = Environment.getExternalStorageDirectory() + File.separator + "Torrerel";
		File file = new File(path);
		if (!file.exists()) {
			return;
		}

		File[] files = file.listFiles();
		// listFiles gives null when the path is not a directory or cannot be read.
		if (files == null) {
			return;
		}

		for (File f : files) {
			if (f.isDirectory()) {
				continue;
			}
			if (f.exists()) { // 判断是否存在
				try {
					ILogger.d("删除的歌曲文件名:"+f.getPath());
					f.delete();
				} catch (Exception e) {
				}
			}
		}
	}
}
