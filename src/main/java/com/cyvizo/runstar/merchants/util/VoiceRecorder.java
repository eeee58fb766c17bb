/*
 * Records microphone audio as AMR-WB in a 3GPP container under the app's voice cache directory,
 * reports a scaled loudness level and deletes saved files. The single MediaRecorder field holds
 * the recording state. startRecording creates a recorder only when none exists, and stopRecording
 * stops, releases and clears it.
 */
package com.cyvizo.runstar.merchants.util;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Environment;

import com.cyvizo.runstar.merchants.im.util.ChatUtil;

import java.io.File;
import java.io.IOException;

public class VoiceRecorder {
	private MediaRecorder recorder;
	private double amplitude;
	private Context context;

	public VoiceRecorder(Context context) {
		recorder = null;
		amplitude = 0.0D;
		this.context = context;
	}

	public String getVoicePath(String name) { // 语音存储目录
		return ChatUtil.getCachePath(context, "voice") + "/" + name;
	}

	public void startRecording(String dest) {
		// Returns silently when external storage is not mounted or a recording is already running.
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) || recorder != null) {
			return;
		}
		recorder = new MediaRecorder();
		// MediaRecorder needs the source, format, encoder and output file set in this order before
		// prepare.
		recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
		recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_WB);
		recorder.setOutputFile(ChatUtil.getCachePath(context, "voice") + "/" + dest);

		// On failure the message is printed and the recorder released, so a later start can try
		// again.
		try {
			recorder.prepare();
			recorder.start();
			amplitude = 0.0D;
		} catch (IllegalStateException e) {
			System.out.print(e.getMessage());
			stopRecording();
		} catch (IOException e) {
			System.out.print(e.getMessage());
			stopRecording();
		}
	}

	public void stopRecording() {
		if (recorder != null) {
			// stop throws when nothing was recorded: prepare or start failed, or no audio came yet
			try {
				recorder.stop();
			} catch (RuntimeException e) {
				System.out.print(e.getMessage());
			}
			recorder.release();
			recorder = null;
		}
	}

	public double getAmplitude() {
		// getMaxAmplitude returns the peak since its previous call, so a peak of 13500 reads as
		// 5.0; with no recorder the result is 0.
		return recorder != null ? (double) recorder.getMaxAmplitude() / 2700D : 0.0D;
	}

	public void deleteRecursive(String filePath, boolean deleteRootToo) {
		try {
			File file = new File(getVoicePath(filePath));
			if (file.exists()) {
				if (file.isFile()) {
					file.delete();
				} else {
					// Children are removed only when deleteRootToo is true; otherwise the delete
					// below fails on a non-empty directory and the directory stays.
					if (deleteRootToo && file.isDirectory()) {
						File files[] = file.listFiles();
						for (int i = 0; i < files.length; i++) {
							// child paths stay relative to the voice directory
							deleteRecursive(filePath + "/" + files[i].getName(), true);
						}
					}
					file.delete();
				}
			}
		} catch (Exception e) {
		}
	}
}
