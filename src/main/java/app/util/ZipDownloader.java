/*
 * Downloads a codec zip into a temporary file in the cache directory. It unpacks a zip into a
 * subfolder named by the hex MD5 of a cache name, and deletes such subfolders or the whole cache
 * directory. Instances are kept one per Context in a WeakHashMap, and each one fixes its cache
 * directory when it is created. unzip accepts the file downloadZip returns or any other zip file,
 * and deleteCacheEntry takes the same cache name to remove what unzip wrote.
 */
package app.util;

import android.content.Context;
import android.os.Environment;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.WeakHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipDownloader {

	//jedna instancja na kontekst
	private static WeakHashMap<Context, ZipDownloader> instances = new WeakHashMap<>();
	/**
	 * Set once in the constructor; every download, extraction and deletion works inside it.
	 */
	private File cacheDir;

	private ZipDownloader(Context context) {
		//pobranie cache dir (w zależności czy jest zamontowana pamięć zewnętrzna)
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			cacheDir = context.getExternalCacheDir();
		} else {
			cacheDir = context.getCacheDir();
		}
	}

	/**
	 * Synchronized so that two threads asking for the same Context get one instance; the map entry
	 * goes away once that Context is no longer strongly reachable.
	 */
	public synchronized static ZipDownloader getInstance(Context context) {
		if (instances.containsKey(context)) {
			return instances.get(context);
		} else {
			ZipDownloader downloader = new ZipDownloader(context);
			instances.put(context, downloader);
			return downloader;
		}
	}

	/**
	 * Pobieranie zipa kodeksów z podanego adresu.
	 *
	 * @param zipURL Adres root zipa kodeksów
	 */
	public File downloadZip(String zipURL) {
		// A URL that does not end in .zip is rejected with null before any connection is made.
		if (!zipURL.endsWith(".zip")) {
			return null;
		}

		HttpURLConnection connection = null;
		InputStream inputStream = null;
		FileOutputStream outputStream = null;

		try {
			// createTempFile with a null suffix gives a unique name that starts with kodeksy and
			// ends in .tmp, so repeated downloads never overwrite each other.
			File cachedFile = File.createTempFile("kodeksy", null, cacheDir);

			//połączenie
			connection = (HttpURLConnection) new URL(zipURL).openConnection();
			inputStream = connection.getInputStream();
			outputStream = new FileOutputStream(cachedFile);
			StreamUtils.copyStream(inputStream, outputStream);
			// Returned only after the whole body has been copied. Any IOException falls through to
			// return null, including one that getInputStream throws for an HTTP error status.
			return cachedFile;
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			//rozspinanie streamów
			if (connection != null) {
				// The finally block runs on success and failure alike; a failed close is only
				// printed, so the remaining closes still run.
				connection.disconnect();
			}
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (outputStream != null) {
				try {
					outputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return null;
	}

	/**
	 * Wypakowanie podanego zipa kodeksów do folderu cache
	 *
	 * @param zipFile   Plik zipa możliwie po wcześniejszym pobraniu lub załadowany
	 * @param cacheName Nazwa dla cache (cache folder = md5 cacheName)
	 */
	public ArrayList<File> unzip(File zipFile, String cacheName) {
		// Collects the paths of the entries kept, directories included, in archive order.
		ArrayList<File> allFiles = new ArrayList<>();

		File destinationDirectory = new File(cacheDir, HashUtils.md5(cacheName));
		// The streams here and per entry are closed on every path, an error included.
		try (FileInputStream inputStream = new FileInputStream(zipFile);
			 ZipInputStream inputStreamZip = new ZipInputStream(new BufferedInputStream(inputStream))) {
			ZipEntry zipEntry;
			// The trailing separator stops a sibling folder whose name merely extends the
			// destination name from passing the prefix test.
			String destinationPath = destinationDirectory.getCanonicalPath() + File.separator;

			int size;
			byte[] buffer = new byte[1024];

			while ((zipEntry = inputStreamZip.getNextEntry()) != null) {
				String entryName = zipEntry.getName();
				// Resolving to a canonical path exposes "../" segments: an entry named ../x.txt
				// resolves outside destinationPath and is skipped without being listed or written.
				File newFile = new File(destinationDirectory.getPath(), entryName);
				//pominięcie wpisów wychodzących poza folder docelowy
				if (!newFile.getCanonicalPath().startsWith(destinationPath)) {
					continue;
				}
				// Added before the file is written, so after a later IOException the returned list
				// can name a file that is partly written or not there.
				allFiles.add(newFile);

				if (zipEntry.isDirectory()) {
					//tworzenie katalogu
					newFile.mkdirs();
				} else {
					//tworzenie folderów
					File dirToCreate = newFile.getParentFile();
					dirToCreate.mkdirs();

					//tworzenie streamów
					try (FileOutputStream outputStream = new FileOutputStream(newFile)) {
						// read on a ZipInputStream returns -1 at the end of the current entry, not
						// of the archive, so this loop copies exactly one entry.
						while ((size = inputStreamZip.read(buffer)) != -1) {
							outputStream.write(buffer, 0, size);
						}
					}
					// Only file entries call closeEntry; for directory entries, the next
					// getNextEntry closes the current entry itself.
					inputStreamZip.closeEntry();
				}
			}
		} catch (IOException e) {
			// An IOException stops extraction, and the files gathered up to that point are still
			// returned.
			e.printStackTrace();
		}

		return allFiles;
	}

	/**
	 * Children are deleted first because File.delete does not remove a directory that is not
	 * empty.
	 */
	private void deleteRecursively(File fileOrDirectory) {
		if (fileOrDirectory.isDirectory()) {
			for (File child : fileOrDirectory.listFiles()) {
				deleteRecursively(child);
			}
		}
		fileOrDirectory.delete();
	}

	public void deleteCacheEntry(String cacheName) {
		// Uses the same MD5 naming as unzip, so the same cacheName reaches the same folder.
		File codecDir = new File(cacheDir, HashUtils.md5(cacheName));
		if (codecDir.exists()) {
			deleteRecursively(codecDir);
		}
	}

	/**
	 * Removes everything under cacheDir: downloaded temp zips, every extracted folder and any
	 * other files the app keeps in that cache directory.
	 */
	public void clearCache() {
		AppLog.debug("ZipDownloader", "clearCache() called");
		for (File file : cacheDir.listFiles()) {
			deleteRecursively(file);
		}
	}
}
