/*
 * Decides where recordings can be stored by checking free space, first on a secondary storage path
 * taken from environment variables, then on the device data directory. isFreeSpaceAvailable runs
 * the two checks in that order and records its choice in the static useInternalStorage flag, so
 * that flag is only meaningful after a call. Each check logs its outcome through
 * CallRecorderUtils.logMessage.
 */
package com.dalsafen.utill;

import android.annotation.SuppressLint;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.io.IOException;

@SuppressLint("ShowToast")
public class DiskUtils {

	public static boolean useInternalStorage = false;
	/**
	 * 300 * 1024 = 307200 bytes, the least free space a location must offer to qualify.
	 */
	public static long minFreeSpace = 300 * 1024;

	public static boolean isExternalStorageMounted() {
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

	/**
	 * Proves writability by creating and then deleting a temp file in dir; an IOException, such as
	 * for a missing or read-only directory, or a failed delete returns false.
	 */
	private static boolean canWriteToDir(File dir) {
		String dirPath = dir.getAbsolutePath();
		try {
			File tempFile = File.createTempFile("ACRProtmp", ".tmp", new File(
					dirPath));
			tempFile.deleteOnExit();
			if (tempFile.exists() && tempFile.delete()) {
				return true;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return false;
	}

	public static boolean isFreeSpaceAvailable() {
		boolean bIsFreeSpaceAvailable = true;

		// External storage wins when both locations qualify; when neither does, the flag is reset
		// to false and the method returns false.
		if (isExternalSpaceAvailable()) {
			bIsFreeSpaceAvailable = true;
			useInternalStorage = false;
			CallRecorderUtils.logMessage("DiskUtils","bIsFreeSpaceAvailable()","Space available in Extrenal Disk");
		} else if (isInternalSpaceAvailable()) {
			bIsFreeSpaceAvailable = true;
			useInternalStorage = true;
			CallRecorderUtils.logMessage("DiskUtils","bIsFreeSpaceAvailable()","Space available in Internal Disk");
		} else { /*
			 *  Neither external nor internal disk has enough space.
			 */
			bIsFreeSpaceAvailable = false;
			useInternalStorage = false;
			CallRecorderUtils.logMessage("DiskUtils", "bIsFreeSpaceAvailable()","Space NOT available in Extrenal and Internal Disk");
		}
		return bIsFreeSpaceAvailable;
	}

	/**
	 * Prefers SECONDARY_STORAGE and falls back to EXTERNAL_SDCARD_STORAGE when it is unset or
	 * empty; returns null when neither is set.
	 */
	static String getSecondaryStoragePath() {
		String secondaryStorage = System.getenv("SECONDARY_STORAGE");
		if (secondaryStorage == null || secondaryStorage.length() == 0) {
			secondaryStorage = System.getenv("EXTERNAL_SDCARD_STORAGE");
		}
		if (secondaryStorage != null) {
			// A colon-separated list keeps only its first entry, so "/a:/b" becomes "/a".
			if (secondaryStorage.contains(":")) {
				secondaryStorage = secondaryStorage.substring(0, secondaryStorage.indexOf(":"));
			}
			// Any sdcard1 in the path is rewritten to sdcard0.
			if (secondaryStorage.contains("sdcard1")) {
				secondaryStorage = secondaryStorage.replace("sdcard1","sdcard0");
			}
		}
		
		return secondaryStorage;
	}
	
	private static boolean isExternalSpaceAvailable() {
		boolean bIsSpaceAvailable = false;
		// The secondary path is only checked when primary external storage reports MEDIA_MOUNTED.
		if (isExternalStorageMounted()) {
			String strSDCardPath = getSecondaryStoragePath();
			if (strSDCardPath != null) {
				File file = new File(strSDCardPath);
				if (file.exists() && canWriteToDir(file)) {
					StatFs stat = new StatFs(file.getPath());
					// Each factor is cast to long before multiplying so large volumes do not
					// overflow int; 4096-byte blocks times 100 free blocks gives 409600, above
					// minFreeSpace, so space counts as available.
					long bytesAvailable = (long) stat.getBlockSize()
							* (long) stat.getAvailableBlocks();
					if (bytesAvailable < minFreeSpace) {
						bIsSpaceAvailable = false;
						CallRecorderUtils.logMessage("DiskUtils","bIsSpaceInExtrenalDisk()","less space to save audio file ExtrenalDisk ");
					} else {
						bIsSpaceAvailable = true;
						CallRecorderUtils.logMessage("DiskUtils","bIsSpaceInExtrenalDisk()","Sufficient space to save audio file ExtrenalDisk ");
					}
				} else {
					CallRecorderUtils.logMessage("DiskUtils","bIsSpaceInExtrenalDisk()","externalFilePath not exists and can't write");
				}
			} else {
				CallRecorderUtils.logMessage("DiskUtils","bIsSpaceInExtrenalDisk()","strSDCardPath == null ");
			}
		} else {
			CallRecorderUtils.logMessage("DiskUtils","bIsSpaceInExtrenalDisk()","False from externalMemoryAvailable()");
		}

		return bIsSpaceAvailable;
	}

	private static boolean isInternalSpaceAvailable() {
		boolean bIsSpaceAvailable = true;
		File path = Environment.getDataDirectory();
		StatFs stat = new StatFs(path.getPath());
		long blockSize = stat.getBlockSize();
		long availableBlocks = stat.getAvailableBlocks();
		// Both factors are already long, so the product cannot overflow int here.
		long bytesAvailable = blockSize * availableBlocks;

		if (bytesAvailable < minFreeSpace) {
			bIsSpaceAvailable = false;
			CallRecorderUtils.logMessage("DiskUtils", "bIsSpaceInInternalDisk()","less space to save audio file in Internal Disk");
		} else {
			bIsSpaceAvailable = true;
			CallRecorderUtils.logMessage("DiskUtils", "bIsSpaceInInternalDisk()","Sufficient space to save audio file in Internal Disk");
		}
		return bIsSpaceAvailable;
	}
}
