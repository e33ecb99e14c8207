/*
 * Opens either a packaged asset or a local file and returns its FileDescriptor. The result also
 * carries the byte offset and length to read, plus the object that owns the descriptor. Callers
 * must close the returned OpenedFile to release the descriptor. Any open failure is printed and
 * yields null.
 */
package com.uzmap.pkg.util;

import android.content.Context;
import android.content.res.AssetFileDescriptor;

import java.io.Closeable;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public final class FileDescriptorUtils {

	/**
	 * For an asset, the descriptor can span the whole package file, so offset and length mark
	 * where the asset lies inside it.
	 */
	public static class OpenedFile implements Closeable {
		public FileDescriptor fileDescriptor;
		public long offset;
		public long length;
		public Closeable closeable;

		@Override
		public void close() throws IOException {
			if (closeable != null) {
				closeable.close();
			}
		}
	}

	public static OpenedFile openFileDescriptor(final Context appContext, String filePath) {
		OpenedFile descriptor = null;
		// Any path containing android_asset anywhere is taken as an asset path.
		if (filePath.contains("android_asset")) {
			String assetPath = filePath.startsWith("file://") ? filePath.substring(7)
					: filePath;
			// strips the "/android_asset/" prefix
			assetPath = assetPath.substring(15);
			try {
				// openFd works only for assets stored uncompressed in the package; otherwise it
				// throws, and null is returned.
				AssetFileDescriptor fdHolder = appContext.getAssets().openFd(assetPath);
				FileDescriptor fileDescriptor = fdHolder.getFileDescriptor();
				long offset = fdHolder.getStartOffset();
				long length = fdHolder.getLength();

				descriptor = new OpenedFile();
				descriptor.fileDescriptor = fileDescriptor;
				descriptor.offset = offset;
				descriptor.length = length;
				descriptor.closeable = fdHolder;

			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

		} else {
			String localPath = filePath.startsWith("file://") ? filePath.substring(7)
					: filePath;
			try {
				FileInputStream streamHolder = new FileInputStream(localPath);
				FileDescriptor fileDescriptor = streamHolder.getFD();
				// available() is taken as the file length, and reading starts at offset 0.
				final long length = streamHolder.available();

				descriptor = new OpenedFile();
				descriptor.fileDescriptor = fileDescriptor;
				descriptor.offset = 0;
				descriptor.length = length;
				descriptor.closeable = streamHolder;
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

		}
		return descriptor;
	}
}
