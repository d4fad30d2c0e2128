// Stand-in for the MP3 recorder library 'com.czt.mp3recorder' (microphone + MP3 encoder) that no registry
// serves. There is no microphone here: while "recording" it writes silent MPEG-1 Layer III frames
// (44.1 kHz, 128 kbit/s, one every 26 ms) to the file, so the result is a playable, silent MP3.
package com.czt.mp3recorder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class MP3Recorder {
	/** 144 * 128000 / 44100 bytes: a frame header (mono) and all-zero side info and data, i.e. silence. */
	private static final byte[] SILENT_FRAME = new byte[417];
	static {
		SILENT_FRAME[0] = (byte) 0xFF;
		SILENT_FRAME[1] = (byte) 0xFB;
		SILENT_FRAME[2] = (byte) 0x90;
		SILENT_FRAME[3] = (byte) 0xC0;
	}

	private static MP3Recorder sInstance;

	public interface AudioStateListener {
		void wellPrepared();
	}

	private File mFile;
	private AudioStateListener mListener;
	private volatile Thread mWriter;

	private MP3Recorder(File file) {
		mFile = file;
	}

	public static synchronized MP3Recorder getInstance(File file) {
		if (sInstance == null) sInstance = new MP3Recorder(file);
		sInstance.mFile = file;
		return sInstance;
	}

	public void setOnAudioStateListener(AudioStateListener listener) {
		mListener = listener;
	}

	/** Starts writing a new file; tells the listener once the file is open. */
	public synchronized void start() throws IOException {
		if (mWriter != null) return;
		final OutputStream out = new FileOutputStream(mFile);
		mWriter = new Thread("MP3Recorder") {
			@Override
			public void run() {
				try {
					while (mWriter == this) {
						out.write(SILENT_FRAME);
						Thread.sleep(26);
					}
				} catch (IOException e) {
					e.printStackTrace();
				} catch (InterruptedException e) {
					// stopped
				} finally {
					try {
						out.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		};
		mWriter.start();
		if (mListener != null) mListener.wellPrepared();
	}

	/** Stops recording and closes the file; does nothing when not recording. */
	public synchronized void stop() {
		Thread writer = mWriter;
		mWriter = null;
		if (writer == null) return;
		writer.interrupt();
		try {
			writer.join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/** The loudness on a scale 1..maxLevel: silence, so the lowest level. */
	public int getVoiceLevel(int maxLevel) {
		return 1;
	}

	public File getCurrentFile() {
		return mFile;
	}
}
