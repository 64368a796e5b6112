/*
 * Reports the mount state and free space of external storage, and gives per-feature directories
 * under a fixed app folder there. The space methods read StatFs for the external storage root;
 * getSDCardAvailableSpace checks the mount state first, while getSDCardStorageFreeSize and
 * getSDFreeSize do not. SaveDir's external-storage methods return null when storage is not
 * mounted. Some of them only build the File, others also create the directory, and the club video
 * ones also make sure a .nomedia file exists. FileSize splits a byte count into display parts.
 */
package com.calbedor.main.radio.utils;

import android.os.Environment;
import android.os.StatFs;

import com.calbedor.main.radio.RadioApplication;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;

/**
 * SDCARD操作辅助类
 *
 */
public class DiskUtil {

	/**
	 * Measured in the same KB unit that getSDCardAvailableSpace returns; 1024 KB is 1 MB.
	 */
	public final static long MIN_LEFT_SPACE = 1024l; // 最小要求SDCard的空间kb

	/**
	 * 获得当前SDCARD可用空间
	 *
	 * @return 单位K
	 */
	public static long getSDCardAvailableSpace() {
		String sdCardStatus = Environment.getExternalStorageState();
		if(Environment.MEDIA_MOUNTED.equals(sdCardStatus)){
			File sdcardDir = Environment.getExternalStorageDirectory();
			StatFs sf = new StatFs(sdcardDir.getPath());
			// Both values are held as long, so the product is computed in long. For example,
			// 4096-byte blocks × 1,000,000 blocks = 4,096,000,000, which would not fit in an int.
			long blockSize = sf.getBlockSize();
			long availCount = sf.getAvailableBlocks();
			return availCount * blockSize / UnitUtil.UNIT_KB;		//kb
		}else{
			// 0 when not mounted, so sdCardHaveSpace then returns false.
			return 0;
		}
	}

	/**
	 * 判断SDCARD是否有足够空间
	 *
	 * @return
	 */
	public static boolean sdCardHaveSpace() {
		// The comparison is strict, so exactly 1024 KB free counts as not enough.
		return getSDCardAvailableSpace() > MIN_LEFT_SPACE;
	}

	public static String getSDCARDLogPath() {
        // Returns null when not mounted; callers must check before building paths.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) ? Environment.getExternalStorageDirectory().getPath() + "/autohomemain/log/" : null;
	}
	
	
	public static String[] getSDCardStorageFreeSize() {
        File path = Environment.getExternalStorageDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        // Reports four blocks fewer than StatFs does before formatting.
        long availableBlocks = stat.getAvailableBlocks() -4;
        return FileSize(blockSize * availableBlocks);
}

	/**
	 * <pre>
	 * Note:将文件大小转换为易于阅读的格式
	 * </pre>
	 * 
	 *
	 * @param filesize
	 *            文件大小
	 * @return (格式化后的大小, 单位, 换算后的数值)
	 */
	public static final String[] FileSize(long filesize) {
		// Uses integer division, so fractions are dropped. For example, 5,000,000 bytes becomes
		// 4882 KB and then 4 MB, giving {"4", "MB", "4"}. Under 1024 the unit stays empty. Nothing
		// goes above MB, so 3 GB is 3072 MB.
		String strunit = "";
		if (filesize >= 1024) {
			strunit = "KB";
			filesize /= 1024;
			if (filesize >= 1024) {
				strunit = "MB";
				filesize /= 1024;
			}
		}
		// Uses the default locale's pattern, so 3072 formats as "3,072" in an English locale.
		DecimalFormat df = new DecimalFormat();
		df.setGroupingSize(3);// 每组几个字符
		// The third element is the same number without grouping, so it can be parsed.
		String[] ss = new String[] { df.format(filesize), strunit,
				String.valueOf(filesize) };
		return ss;
	}

	/**
	 * 判断SDCARD是否已挂载
	 */
	public static boolean isSDCARDMounted() {
		String status = Environment.getExternalStorageState();
		return status.equals(Environment.MEDIA_MOUNTED);
	}


	/**
     * 获取SDCard上的空闲空间
     * @return 空闲大小(Byte)
     */
    public static long getSDFreeSize() {
            //取得SD卡文件路径
            File path = Environment.getExternalStorageDirectory();
            // Returns bytes, not KB, and does not check that storage is mounted first.
            StatFs sf = new StatFs(path.getPath());
            //获取单个数据块的大小(Byte)
            long blockSize = sf.getBlockSize();
            //空闲的数据块的数量
            long freeBlocks = sf.getAvailableBlocks();
            //返回SD卡空闲大小
            return freeBlocks * blockSize;
    }
	/**
	 * Every method here except getROOTVcloudCache returns null when external storage is not
	 * mounted.
	 */
	public static class SaveDir {

		/**
		 * 获取自己APPSDCARD的APP
		 *
		 * @return
		 */
		public static File getSDCARD() {
			File mPredictImgDir = null;
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				// Only builds the File; the directory may not exist yet.
				mPredictImgDir = new File(Environment.getExternalStorageDirectory().getPath() + "/autohomemain");
			}
			return mPredictImgDir;
		}
		public static File getSDCARDVcloudImg() {
			File mPredictImgDir = null;
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				mPredictImgDir = new File(Environment.getExternalStorageDirectory().getPath() + "/autohomemain/img");
			}
			return mPredictImgDir;
		}
		public static File getBulletinImg() {
			File mPredictImgDir = null;
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				mPredictImgDir = new File(Environment.getExternalStorageDirectory().getPath() + "/autohomemain/bulletinMessageImg");
				// Unlike getSDCARD, creates the directory on first use. A failing mkdirs is
				// ignored, so the returned directory may still be missing.
				if(!mPredictImgDir.exists()){
					mPredictImgDir.mkdirs();
				}
			}
			return mPredictImgDir;
		}
		/**
		 * 获取SDCard上的缓存目录
		 *
		 * @return
		 */
		public static File getSDCARDVcloudCache() {
			File mPredictCacheDir = null;
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				mPredictCacheDir = new File(Environment.getExternalStorageDirectory().getPath() + "/autohomemain/cache");
			}
			return mPredictCacheDir;
		}

		/**
		 * 获取应用内部存储下的缓存目录，不存在时创建
		 *
		 * @return
		 */
		public static File getROOTVcloudCache() {
			// Built under the app's internal files directory, not external storage, so it never
			// returns null; a failing mkdirs only prints the stack trace.
			File mPredictCacheDir = new File(RadioApplication.getContext().getFilesDir().getPath() + "/autohomemain/cache");
			if (mPredictCacheDir != null) {
				if (!mPredictCacheDir.exists()) {
					try {
						mPredictCacheDir.mkdirs();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			return mPredictCacheDir;
		}

		/**
		 * 车友社发布图片的目录
		 * @return
		 */
		public static File getSDCARDPublishPhoto() {
			File mCropClubFile = null;
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				mCropClubFile = new File(Environment.getExternalStorageDirectory().getPath() + "/autohomemain/club/publish");
			}
			return mCropClubFile;
		}

		public static File getSDCARDPublishRawPhoto(){
			File mClubRawPhotoFile = null;
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				mClubRawPhotoFile = new File(Environment.getExternalStorageDirectory().getPath() + "/autohomemain/club/rawPublish");
				if(!mClubRawPhotoFile.exists()){
					mClubRawPhotoFile.mkdirs();
				}
			}
			return mClubRawPhotoFile;
		}

		/**
		 * 车友社的视频preview保存路径
		 * @return
		 */
		public static File getSDCARDPublishVideoPic(){         ///获取视频preview路径
			File mClubVideoPicFile = null;
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				mClubVideoPicFile = new File(Environment.getExternalStorageDirectory().getPath() + "/autohomemain/club/videoPic");
				if(!mClubVideoPicFile.exists()){
					mClubVideoPicFile.mkdirs();
					// A new directory gets a .nomedia file, which keeps the Android media scanner
					// out. An existing directory gets one too if it is missing.
					createNoMedia(mClubVideoPicFile.getAbsolutePath());
				} else {
					File noMediafile = new File(mClubVideoPicFile.getAbsolutePath(), ".nomedia");
					if (!noMediafile.exists()) {
						createNoMedia(mClubVideoPicFile.getAbsolutePath());
					}
				}
			}
			return mClubVideoPicFile;
		}

		/**
		 * 车友社的视频保存路径
		 * @return
		 */
		public static File getSDCARDPublishVideo(){         ///视频路径
			File mClubVideoPicFile = null;
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				mClubVideoPicFile = new File(Environment.getExternalStorageDirectory().getPath() + "/autohomemain/club/video");
				if(!mClubVideoPicFile.exists()){
					mClubVideoPicFile.mkdirs();
					createNoMedia(mClubVideoPicFile.getAbsolutePath());
				} else {
					File noMediafile = new File(mClubVideoPicFile.getAbsolutePath(), ".nomedia");
					if (!noMediafile.exists()) {
						createNoMedia(mClubVideoPicFile.getAbsolutePath());
					}
				}
			}
			return mClubVideoPicFile;
		}

		/**
		 * 车友社视频文件临时路径
		 * @return
		 */
		public static File getSDCARDTempVideo(){         ///视频路径
			File file = null;
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				file = new File(Environment.getExternalStorageDirectory().getPath() + "/autohomemain/club/videoTemp");
				if(!file.exists()){
					file.mkdirs();
					createNoMedia(file.getAbsolutePath());
				} else {
					File noMediafile = new File(file.getAbsolutePath(), ".nomedia");
					if (!noMediafile.exists()) {
						createNoMedia(file.getAbsolutePath());
					}
				}
			}
			return file;
		}

		/**
		 * createNewFile does nothing if the file already exists. If the directory could not be
		 * made, the IOException is printed and ignored.
		 */
		private static void createNoMedia(String path){
			File filenomedia = new File(path,".nomedia");
			try {
				filenomedia.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		public static File getSDCARDFeedbackPhoto() {
			File file = null;
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				file = new File(Environment.getExternalStorageDirectory().getPath() + "/autohomemain/feedback");
				// The returned directory may still be missing if mkdirs fails, since its result is
				// ignored.
				if(!file.exists()){
					file.mkdirs();
				}
			}
			return file;
		}
		/**
		 * carcme
		 *
		 * @return
		 */
		public static File getSDCARDCarcme() {
			File file = null;
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				file = new File(Environment.getExternalStorageDirectory().getPath() + "/autohomemain/carcme");
				if (!file.exists()) {
					file.mkdirs();
				}
			}
			return file;
		}
		/**
		 * 获取apks目录，创建失败时返回null
		 *
		 * @return
		 */
		public static File getSDCARDApks() {
			File file = null;
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				file = new File(Environment.getExternalStorageDirectory().getPath() + "/autohomemain/apks");
				if (!file.exists()) {
					// mkdirs also creates /autohomemain when it does not exist yet.
					if (!file.mkdirs()) {
						file = null;
					}
				}
			}
			return file;
		}
		
		/**
		 * 获取电台目录，创建失败时返回null
		 * @return
		 */
		public static File getSDCARDRadios() {
			File file = null;
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				file = new File(Environment.getExternalStorageDirectory().getPath() + "/autohomemain/radios");
				if (!file.exists()) {
					// As with getSDCARDApks, mkdirs also creates a missing parent directory.
					if (!file.mkdirs()) {
						file = null;
					}
				}
			}
			return file;
		}
	}

}
