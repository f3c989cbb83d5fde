/*
 * File and bitmap helpers for three places: the app-private files directory, a drawing folder on
 * shared external storage, and the MediaStore image collection. The MDP helpers drive static
 * native methods on PaintActivity. Those calls take no document handle, so each helper first calls
 * nSetTmpFolder, then opens or builds a document, then reads sizes or layers, rasterizes, or
 * saves. Many IO failures come back as null or false, or as a printed stack trace, rather than as
 * a thrown exception. Folder arguments are joined to file names by plain concatenation unless a
 * method adds "/" itself.
 */
package com.brivoro.android.colors.util;

import android.Manifest;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.Toast;

import com.brivoro.android.colors.pages.PaintActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.Channels;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FileUtils {

	/**
	 * Reads by bare name from the private files directory; a missing file or any other exception
	 * gives null, and decodeStream also returns null for data it cannot decode.
	 */
	public static Bitmap loadInternalBitmap(final Context context, final String filename) {

		InputStream in = null;
		try {
			in = context.openFileInput(filename);
			return BitmapFactory.decodeStream(in);
		} catch (final FileNotFoundException e) {
			return null;
		} catch (final Exception e) {
			return null;
		} finally {
			// If openFileInput threw, in is still null, so close throws NullPointerException,
			// which the empty catch absorbs.
			try {
				in.close();
			} catch (final Exception e) {

			}
		}
	}
	/**
	 * Bitmapを円形に切り取る.
	 * @param bitmap 元となるビットマップ
	 * @return 切り取ったビットマップ
	 */
	public static Bitmap toCircleBitmap(final Bitmap bitmap) {
		// The output keeps the source size, and ARGB_8888 has alpha, so pixels outside the circle
		// stay transparent.
		final Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),
				bitmap.getHeight(), Bitmap.Config.ARGB_8888);

		final BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP,
				Shader.TileMode.CLAMP);
		final Paint paint = new Paint();

		paint.setShader(shader);
		paint.setAntiAlias(true);

		final Canvas c = new Canvas(output);
		// The centre and radius use integer halves of the width: a 100x60 bitmap gets centre
		// (50,30) and radius 50, so the canvas cuts off the circle's top and bottom, while a
		// 60x100 one gets radius 30 with empty bands above and below.
		c.drawCircle(bitmap.getWidth() / 2, bitmap.getHeight() / 2,
				bitmap.getWidth() / 2, paint);

		return output;
	}

	public static boolean isExternalStorageMounted() {

		// Only MEDIA_MOUNTED counts, so storage mounted read-only reports false.
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			return false;
		}
		return true;
	}

	/**
	 * messageId is a string resource shown in a long toast when storage is missing; a false result
	 * tells the caller to stop.
	 */
	public static boolean ensureStorageMounted(final Context context, final int messageId) {
		if (!FileUtils.isExternalStorageMounted()) {
			Toast.makeText(context, messageId, Toast.LENGTH_LONG).show();
			return false;
		}

		return true;
	}

	public static String getDrawingFolder() {
		// The path sits at the root of external storage and ends with "/"; null means the folder
		// neither existed nor could be created.
		final String folderPath = Environment.getExternalStorageDirectory().getPath()
				+ "/BrivoRoDrawing/";

		final boolean success = ensureDirectory(folderPath);
		if (!success) {
			return null;
		}

		return folderPath;
	}

	/**
	 * Copies an existing file into a new MediaStore picture; IO errors are only logged.
	 */
	public static void addImageToGallery(final Context context,
			final String destinationFolderPath, final String filename) {
		final ContentResolver contentResolver = context.getContentResolver();
		final ContentValues contentValues = new ContentValues();

		// DATE_ADDED is given in seconds and DATE_TAKEN in milliseconds, matching the units of
		// those MediaStore columns.
		contentValues.put(MediaStore.MediaColumns.TITLE, filename);
		contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, filename);
		contentValues.put(MediaStore.MediaColumns.DATE_ADDED, System.currentTimeMillis() / 1000);
		contentValues.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
		contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/png");
		
		// ギャラリーへ追加させる
		try (final FileInputStream in = new FileInputStream(destinationFolderPath + filename);
				final OutputStream out = contentResolver.openOutputStream(
						contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues))) {
			// Transfers the whole source file into the stream of the newly inserted row;
			// try-with-resources closes both streams.
			in.getChannel().transferTo(0, in.getChannel().size(), Channels.newChannel(out));
		} catch (final IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the absolute path of the copy, or null on failure. An existing file of that name is
	 * returned at once without comparing contents, so it is never refreshed from the resource.
	 */
	public static String copyRawToFilesDir(final Context context, final int resId,
			final String filename) {
		if (FileUtils.fileExists(context.getFilesDir() + "/" + filename)) {
			return context.getFilesDir() + "/" + filename;
		}

		OutputStream out = null;
		InputStream in = null;
		try {
			in = context.getResources().openRawResource(resId);
			out = context.openFileOutput(filename, Context.MODE_PRIVATE);

			final byte[] buff = new byte[4096];
			// read returns -1 at end of stream, which is the only exit from this loop.
			do {
				final int count = in.read(buff);
				if (count < 0) {
					break;
				}
				out.write(buff, 0, count);
			} while (true);
			out.flush();
			out.close();
			in.close();
			return context.getFilesDir() + "/" + filename;
		} catch (final Exception e) {
			// nop
		} finally {
			// On success the streams were already closed above; this block closes whatever is
			// still open when an exception cut the copy short.
			try {
				if (out != null) {
					out.close();
				}
				if (in != null) {
					in.close();
				}
			} catch (final Exception e) {
				// nop
			}
		}
		return null;
	}

	/**
	 * Writes the bitmap as PNG into the private files directory under "s" plus the current millis
	 * plus ".png", the name it returns; IO errors are only logged.
	 */
	public static String saveTempPng(final Context context, final Bitmap bitmap) {
		// The name is unique only per millisecond, so two calls in the same millisecond write to
		// the same file.
		final String filename = "s" + System.currentTimeMillis() + ".png";
		final File outputFile = new File(context.getFilesDir().toString(), filename);
		try (final FileOutputStream out = new FileOutputStream(outputFile)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100 /* unused */, out);
			out.flush();
		} catch (final IOException e) {
			e.printStackTrace();
		}
		return filename;
	}

	/**
	 * The copy keeps the source file name.
	 */
	public static String copyFile(final String srcFolderPath, final String dstFolderPath,
			final String srcFilename) {
		return copyFile(srcFolderPath, dstFolderPath, srcFilename, srcFilename);
	}

	/**
	 * Both folder paths must end with a separator. An existing output is overwritten, and any
	 * IOException, including a missing source, returns null instead of dstFilename.
	 */
	public static String copyFile(final String srcFolderPath, final String dstFolderPath,
			final String srcFilename,
			final String dstFilename) {

		final File input = new File(srcFolderPath + srcFilename);
		final File output = new File(dstFolderPath + dstFilename);
		try (final FileInputStream in = new FileInputStream(input);
				final FileOutputStream out = new FileOutputStream(output)) {
			final FileChannel inCh = in.getChannel();
			final FileChannel outCh = out.getChannel();
			inCh.transferTo(0, inCh.size(), outCh);

			return dstFilename;
		} catch (final IOException e) {
			return null;
		}
	}

	/**
	 * Keeps non-hidden regular files whose names end in ".mdp" (case-sensitive) and returns their
	 * bare names, newest modification first.
	 */
	public static List<String> listMdpFiles(final Context context) {
		final File dir = new File(context.getFilesDir().toString() + "/");
		final File[] filelist = dir.listFiles();
		final List<String> files = new ArrayList<String>();
		for (final File file : filelist) {
			if (file == null) {
				continue;
			}

			if (!file.isFile() || file.isHidden() || !file.getName().endsWith(".mdp")) {
				continue;
			}

			files.add(file.getName());
		}
		final String dirPath = dir.toString() + "/";
		// 更新日時の新しい順に並べる
		Collections.sort(files, new Comparator<Object>() {
			public int compareByModified(final String f1, final String f2) {
				final File file1 = new File(dirPath + "/" + f1);
				final File file2 = new File(dirPath + "/" + f2);
				// Example: f1 modified at 2000 and f2 at 1000 give diff 1000, signum 1, result -1,
				// so f1 sorts first; signum keeps a large long difference from overflowing an int
				// cast.
				final long diff = file1.lastModified() - file2.lastModified();
				return -(int) (Math.signum(diff));
			}

			public int compare(final Object f1, final Object f2) {
				return compareByModified((String) f1, (String) f2);
			}
		});
		return files;
	}

	/**
	 * Creates the folder if it is missing and returns null only when that fails; otherwise it
	 * lists and sorts like the files-directory version.
	 */
	public static List<String> listMdpFiles(final String srcFolderPath) {
		if (!FileUtils.ensureDirectory(srcFolderPath)) {
			return null;
		}

		final File dir = new File(srcFolderPath);
		final File[] filelist = dir.listFiles();
		final List<String> files = new ArrayList<>();
		for (final File file : filelist) {
			if (file == null) {
				continue;
			}

			if (!file.isFile() || file.isHidden() || !file.getName().endsWith(".mdp")) {
				continue;
			}

			files.add(file.getName());
		}
		final String dirPath = dir.toString() + "/";
		// 更新日時の新しい順に並べる
		Collections.sort(files, new Comparator<Object>() {
			public int compareByModified(final String f1, final String f2) {
				final File file1 = new File(dirPath + "/" + f1);
				final File file2 = new File(dirPath + "/" + f2);
				final long diff = file1.lastModified() - file2.lastModified();
				return -(int) (Math.signum((float) diff));
			}

			public int compare(final Object f1, final Object f2) {
				return compareByModified((String) f1, (String) f2);
			}
		});
		return files;
	}

	/**
	 * The supplied stream is closed along with the file, so the caller must not reuse it; errors
	 * only print a stack trace.
	 */
	public static void writeStreamToFile(final InputStream inputStream,
										final File destination) {
		try (final InputStream in = inputStream;
				final OutputStream output = new FileOutputStream(destination)) {
			final byte[] buffer = new byte[1024];

			int size;
			// The loop reads through inputStream, the same object as in, and ends when read
			// returns -1.
			while ((size = inputStream.read(buffer)) > 0) {
				output.write(buffer, 0, size);
			}
		} catch (final Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * createNewFile does nothing if the file exists, and FileOutputStream then truncates it, so an
	 * older image of that name is replaced.
	 */
	public static boolean saveBitmapToFiles(final Context context, final String filename,
			final Bitmap bitmap) {

		FileOutputStream out = null;
		try {
			final String folder = context.getFilesDir().toString();
			final File file = new File(folder, filename);
			file.createNewFile();
			out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			return true;
		} catch (final Exception e) {
			e.printStackTrace();
		} finally {
			try {
				out.close();
				return true;
			} catch (final Exception e) {
				// nop
			}
		}
		return false;
	}

	/**
	 * True whenever anything already exists at the path, even a plain file; otherwise mkdirs also
	 * creates missing parents.
	 */
	public static boolean ensureDirectory(final String folderPath) {
		final File outDir = new File(folderPath);
		if (outDir.exists()) {
			return true;
		}

		if (outDir.mkdirs()) {
			return true;
		}

		return false;
	}

	public static boolean fileExists(final String filePath) {
		final File file = new File(filePath);
		return file.exists();
	}

	/**
	 * dstFolderPath must end with a separator; flatten is passed straight to nRasterize.
	 */
	public static String exportMdpAsPng(final String srcFolderPath, final String dstFolderPath,
			final String srcFilename, final boolean flatten) {

		// The temp folder is set before nOpenMDP, the same order every MDP helper here uses.
		PaintActivity.nSetTmpFolder(srcFolderPath);
		PaintActivity.nOpenMDP(srcFolderPath + srcFilename);

		// The bitmap is sized from nWidth and nHeight read after the open, and nRasterize then
		// fills it.
		final Bitmap bitmap = Bitmap.createBitmap(
				PaintActivity.nWidth(),
				PaintActivity.nHeight(),
				Bitmap.Config.ARGB_8888);

		// MDPを展開
		PaintActivity.nRasterize(bitmap, flatten);

		// The output name is the current time in milliseconds; an IOException while writing
		// returns null instead of the name.
		final String dstFilename = System.currentTimeMillis() + ".png";

		final File outfile = new File(dstFolderPath + dstFilename);
		try (final FileOutputStream out = new FileOutputStream(outfile)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100 /* unused */, out);
			out.flush();
		} catch (final IOException e) {
			return null;
		}

		return dstFilename;
	}
	public static String exportMdpBaseLayerAsPng(final String srcFolderPath, final String dstFolderPath,
												 final String srcFilename, final boolean flatten) {

		PaintActivity.nSetTmpFolder(srcFolderPath);
		PaintActivity.nOpenMDP(srcFolderPath + srcFilename);
		// With two or more layers, layer 0 is made active and cleared before rasterizing, so the
		// PNG lacks its content; a single-layer document is rasterized whole.
		if (PaintActivity.nGetLayerNum() > 1) {
			PaintActivity.nSetActiveLayer(0);
			PaintActivity.nClearLayer();
		}
		final Bitmap bitmap = Bitmap.createBitmap(
				PaintActivity.nWidth(),
				PaintActivity.nHeight(),
				Bitmap.Config.ARGB_8888);

		// MDPを展開
		PaintActivity.nRasterize(bitmap, flatten);

		final String dstFilename = System.currentTimeMillis() + ".png";

		final File outfile = new File(dstFolderPath + dstFilename);
		try (final FileOutputStream out = new FileOutputStream(outfile)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100 /* unused */, out);
			out.flush();
		} catch (final IOException e) {
			return null;
		}

		return dstFilename;
	}

	/**
	 * Takes a full path, unlike isMdpOpenable, which joins folder and name itself.
	 */
	public static boolean canOpenMdpFile(final String file) {
		final boolean canOpen = PaintActivity.nCanOpenMDP(file);
		if (canOpen) {
			return true;
		}
		return false;
	}

	/**
	 * Returns false only when an exception is thrown; an empty or null name, a missing file or a
	 * delete that fails all still return true.
	 */
	public static boolean deleteInternalFile(final Context context, final String filename) {
		try {
			if (!TextUtils.isEmpty(filename)) {
				final String folder = context.getFilesDir().toString();
				final File file = new File(folder, filename);
				file.delete();
			}
		} catch (final Exception e) {
			return false;
		}

		return true;
	}

	/**
	 * Applies the same filter as listMdpFiles but only counts, with no sorting.
	 */
	public static int countMdpFiles(final Context context) {
		final File dir = new File(context.getFilesDir().toString() + "/");
		final File[] filelist = dir.listFiles();
		final List<String> files = new ArrayList<String>();
		for (final File file : filelist) {
			if (file == null) {
				continue;
			}

			if (!file.isFile() || file.isHidden() || !file.getName().endsWith(".mdp")) {
				continue;
			}

			files.add(file.getName());
		}
		return files.size();
	}


	/**
	 * Saves the new document to the private files directory and returns only its millisecond-based
	 * file name.
	 */
	public static String createNewMdpFromBitmap(final Context context, final Bitmap bitmap) {
		final String mdpFolderPath = context.getFilesDir().toString() + "/";

		PaintActivity.nSetTmpFolder(mdpFolderPath);

		PaintActivity.nOpenBitmap(bitmap);
		// The resolution is set to 72 dpi before the defaults are reset and the layer conversion
		// runs.
		PaintActivity.nSetDpi(72);
		PaintInitializer.resetPaintDefaults(context);

		PaintActivity.nLayerConvert1();
		final String mdpFilename = System.currentTimeMillis() + ".mdp";

		// Guarantees at least two layers: when the conversion leaves one, a layer is added and, if
		// nCanLayerLower allows, moved with nLayerLower.
		if (PaintActivity.nGetLayerNum() < 2) {
			PaintActivity.nAddLayer();

			if (PaintActivity.nCanLayerLower()) {
				PaintActivity.nLayerLower();
			}
		}
		PaintActivity.nSaveMDP(mdpFolderPath + mdpFilename);

		return mdpFilename;
	}

	/**
	 * Copies the private MDP to the drawing folder under a new millis-based name and, once copied,
	 * registers it with the gallery. Returns the new name, or null when the copy failed.
	 */
	public static String copyMdpToExternalFolder(final Context context, final String srcFilePath) {
		// Only the file name of srcFilePath is kept; the file is always read from the private
		// files directory.
		final String srcFolderPath = context.getFilesDir().toString() + "/";
		final String srcFilename = new File(srcFilePath).getName();

		// getDrawingFolder already ends with "/", so the joined path has a doubled separator,
		// which java.io.File collapses.
		final String dstFolderPath = getDrawingFolder() + "/";
		final String dstFilename = System.currentTimeMillis() + ".mdp";

		final String copiedFilename = FileUtils.copyFile(srcFolderPath, dstFolderPath,
				srcFilename, dstFilename);

		// The file is registered with the gallery only after the copy succeeds.
		if (copiedFilename != null) {
			FileUtils.addImageToGallery(context, dstFolderPath, dstFilename);
		}

		return copiedFilename;
	}

	/**
	 * File.delete just returns false when the file is missing, so no existence check is needed
	 * before the temp PNG is cleared.
	 */
	public static void clearTempCache(final Context context) {
		final String srcFolderPath = context.getFilesDir().toString() + "/tmp/";
		final String srcFilename = "cash.mdp";
		final File input = new File(srcFolderPath, srcFilename);
		input.delete();
		FileUtils.clearTempPng(context);
	}

	private static void clearTempPng(final Context context) {
		final String srcFolderPath = context.getFilesDir().toString() + "/tmp/";
		final String srcFilename = "tmp.png";
		if (FileUtils.fileExists(srcFolderPath + srcFilename)) {
			final File input = new File(srcFolderPath, srcFilename);
			input.delete();
		}
	}

	/**
	 * Inserts "/" between folder and name, so folderPath works with or without a trailing
	 * separator.
	 */
	public static boolean isMdpOpenable(final String folderPath, final String filename) {
		// MDPとして読み出せるかを試す
		final String fullPath = folderPath + "/" + filename;
		if (PaintActivity.nCanOpenMDP(fullPath)) {
			return true;
		}
		return false;
	}

	/**
	 * The reader is picked by a case-sensitive suffix, so "a.PNG" matches no branch and gives
	 * null. The native size calls return width at index 0 and height at 1.
	 */
	public static Bitmap loadThumbnail(final Context context, final String filename) {
		Bitmap output = null;

		final String fullPath = context.getFilesDir().toString() + "/" + filename;
		PaintActivity.nSetTmpFolder(context.getFilesDir().toString() + "/");

		if (fullPath.endsWith(".mdp")) {
			final int[] size = PaintActivity.nGetThumbSizeMDP(fullPath);
			output = Bitmap.createBitmap(size[0], size[1], Bitmap.Config.ARGB_8888);
			PaintActivity.nGetThumbMDP(output);
		} else if (fullPath.endsWith(".psd")) {
			final int[] size = PaintActivity.nGetThumbSizePSD(fullPath);
			output = Bitmap.createBitmap(size[0], size[1], Bitmap.Config.ARGB_8888);
			PaintActivity.nGetThumbPSD(output);
		} else if (fullPath.endsWith(".png") || fullPath.endsWith(".jpg") || fullPath.endsWith(".jpeg")) {
			output = BitmapFactory.decodeFile(fullPath);
		}

		return output;
	}

	public static boolean hasWriteStoragePermission(final Context context) {
		// Below API 23 permissions are granted at install time, so no runtime check is made.
		if (Build.VERSION.SDK_INT < 23) {
			return true;
		}
		return context.checkSelfPermission(
				Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
	}

	/**
	 * Uses the same version rule as hasWriteStoragePermission, applied to GET_ACCOUNTS.
	 */
	public static boolean hasAccountsPermission(final Context context) {
		if (Build.VERSION.SDK_INT < 23) {
			return true;
		}
		return context.checkSelfPermission(
				Manifest.permission.GET_ACCOUNTS) == PackageManager.PERMISSION_GRANTED;
	}
}
