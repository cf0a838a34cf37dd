package app.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StreamUtils {

	/**
	 * Pomocnicza metoda kopiująca strumienie IO
	 *
	 * @param input  Strumień wejściowy
	 * @param output Strumień wyjściowy
	 * @throws IOException when reading or writing fails, so a cut-off copy is not taken as whole
	 */
	public static void copyStream(InputStream input, OutputStream output) throws IOException {
		// Copies 1 KB at a time until end of stream; neither stream is closed here, the caller
		// owns both.
		byte[] buffer = new byte[1024];
		int count;
		while ((count = input.read(buffer, 0, buffer.length)) != -1) {
			output.write(buffer, 0, count);
		}
	}
}
