/*
 * Lets the user type an answer, optionally record a voice clip, play it back and submit both for
 * the question id taken from the launching intent. The record button toggles between startRecord
 * and stopRecord, depending on whether recorder is null. play, send and onPause each call
 * stopRecord first, so a recording in progress is finished before its file is played, sent or
 * abandoned. Submission runs on an AsyncTask: its background step calls
 * QuestionServiceJson.addAnswer, and the returned text decides between the success and failure
 * toasts.
 */
package com.lorbevo.android.cantonese2.activity;

import android.media.MediaRecorder;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lorbevo.android.cantonese2.service.json.QuestionServiceJson;
import com.lorbevo.android.cantonese2.util.AndroidUIUtil;
import com.lorbevo.android.cantonese2.util.FileUtil;
import com.lorbevo.android.cantonese2.util.SoundUtil;
import com.quabelor.cantonese.R;

import java.io.File;

/**
 * Posts an answer, with an optional voice recording, to the question given by the "questionId"
 * extra.
 */
public class AddAnswerActivity extends BaseActivity {

	/**
	 * Folder handed to FileUtil.getSavePath; each recording gets its own file under it, named from
	 * the current time in milliseconds.
	 */
	private static final String RECORD_PATH = "/cantonese2/records/";

	private int questionId;
	private EditText answerInput;
	private Button recordButton;
	private MediaRecorder recorder;
	private String recordingPath;
	/**
	 * Set only after a recording stopped cleanly; null means the answer is sent without sound.
	 */
	private String recordPath;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.question_addanswer);
		Bundle bundle = getIntent().getExtras();
		// Falls back to -1 when there are no extras or no questionId, and that value is then sent
		// as the string "-1".
		questionId = bundle == null ? -1 : bundle.getInt("questionId", -1);
		setHeader("回答", getString(R.string.submit), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				send();
			}
		}, R.id.body);
		setOnTouch(R.id.body);
		answerInput = (EditText) findViewById(R.id.answer_input);
		recordButton = (Button) findViewById(R.id.record_button);
		recordButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!FileUtil.hasSdCard()) {
					AndroidUIUtil.toast(context, "SD卡不可用");
				} else if (recorder == null) {
					startRecord();
				} else {
					stopRecord();
				}
			}
		});
		findViewById(R.id.play_record_button).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						play();
					}
				});
	}

	void startRecord() {
		// Halts any clip still playing through SoundUtil before the microphone is opened.
		SoundUtil.stopSound();
		recordingPath = new File(FileUtil.getSavePath(RECORD_PATH), "answer_"
				+ System.currentTimeMillis() + ".3gp").getPath();
		recorder = new MediaRecorder();
		try {
			// MediaRecorder needs this order: source, then output format, then encoder and file,
			// then prepare and start; a different order throws IllegalStateException.
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			recorder.setOutputFile(recordingPath);
			recorder.prepare();
			recorder.start();
			recordButton.setText("停止");
		} catch (Exception e) {
			// Any setup failure releases the half-built recorder and nulls it, so the next tap
			// tries a fresh start rather than a stop.
			e.printStackTrace();
			recorder.release();
			recorder = null;
			AndroidUIUtil.toast(context, "录音失败");
		}
	}

	void stopRecord() {
		if (recorder == null) {
			return;
		}
		try {
			// MediaRecorder.stop throws RuntimeException when no valid audio was captured;
			// recordingPath becomes recordPath only when stop returns normally.
			recorder.stop();
			recordPath = recordingPath;
		} catch (RuntimeException e) {
			// 录音太短，文件不可用
			e.printStackTrace();
			new File(recordingPath).delete();
		}
		// Release and null run on both paths, so the record button goes back to starting a new
		// recording.
		recorder.release();
		recorder = null;
		recordButton.setText("录音");
	}

	void play() {
		if (!FileUtil.hasSdCard()) {
			AndroidUIUtil.toast(context, "SD卡不可用");
			return;
		}
		// Finishes a recording in progress so the file is complete before it is played.
		stopRecord();
		if (recordPath == null || !new File(recordPath).exists()) {
			AndroidUIUtil.toast(context, "还没有录音");
			return;
		}
		try {
			SoundUtil.playSound(Uri.fromFile(new File(recordPath)), context);
		} catch (Exception e) {
			e.printStackTrace();
			AndroidUIUtil.toast(context, "播放失败");
		}
	}

	void send() {
		// Declared final so the anonymous task can capture it; trimming makes whitespace-only
		// input count as empty.
		final String text = answerInput.getText().toString().trim();
		if (text.length() == 0) {
			AndroidUIUtil.toast(context, "请输入回答内容");
			return;
		}
		stopRecord();
		// Snapshot taken after stopRecord, so the task sends the path as it was at the moment of
		// submitting.
		final String sound = recordPath;
		new AsyncTask<Object, Object, String>() {
			@Override
			protected void onPreExecute() {
				showProcessDialog("提交中...");
			}

			@Override
			protected String doInBackground(Object... params) {
				return new QuestionServiceJson().addAnswer(text,
						String.valueOf(questionId), sound);
			}

			@Override
			protected void onPostExecute(String result) {
				hideProcessDialog();
				// Success is judged only by the response text containing "success"; a null result
				// counts as failure.
				if (result != null && result.contains("success")) {
					AndroidUIUtil.toast(context, "提交成功");
					finish();
				} else {
					AndroidUIUtil.toast(context, "提交失败");
				}
			}
		}.execute();
	}

	@Override
	protected void onPause() {
		// Leaving the screen ends both recording and playback, so neither keeps running in the
		// background.
		stopRecord();
		SoundUtil.stopSound();
		super.onPause();
	}
}
