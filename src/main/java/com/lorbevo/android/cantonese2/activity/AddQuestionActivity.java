/*
 * Builds and submits a new question made of text, an optional picture and an optional voice clip.
 * The picture buttons start PhotoUtil's gallery or camera flow. Their results come back through
 * onActivityResult, which sends each image on to cropping and then to showPicture, where the path
 * of the compressed file is kept in picPath. Recording uses a toggle: a non-null recorder means a
 * recording is running, and recordPath is filled only after a clean stop. send stops any recording
 * and hands text, picPath and recordPath to SendTask, whose background call to
 * QuestionServiceJson.addQuestion yields the result text that decides the toast.
 */
package com.lorbevo.android.cantonese2.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.lorbevo.android.cantonese2.service.json.QuestionServiceJson;
import com.lorbevo.android.cantonese2.util.AndroidUIUtil;
import com.lorbevo.android.cantonese2.util.FileUtil;
import com.lorbevo.android.cantonese2.util.PhotoUtil;
import com.lorbevo.android.cantonese2.util.SoundUtil;
import com.quabelor.cantonese.R;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Posts a new question: text, plus an optional picture (picked or taken, then cropped and
 * compressed) and an optional voice recording.
 */
public class AddQuestionActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Temp folder shared by the saved camera thumbnail, the crop output and the compressed
	 * picture.
	 */
	private static final String TEMP_PATH = "/cantonese2/temp/";
	private static final String RECORD_PATH = "/cantonese2/records/";
	/**
	 * Fixed name, so each new camera thumbnail overwrites the previous one.
	 */
	private static final String CAMERA_TEMP_FILE_NAME = "camera_temp.jpg";

	private EditText questionInput;
	private ImageView pictureView;
	private Button recordButton;
	private MediaRecorder recorder;
	/**
	 * The file being recorded; it becomes recordPath only once the recorder stopped cleanly.
	 */
	private String recordingPath;
	private String recordPath;
	/**
	 * Path of the compressed picture; null until showPicture succeeds, and after that it is
	 * replaced only by a later successful showPicture.
	 */
	private String picPath;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.question_addquestion);
		setHeader(getString(R.string.question), getString(R.string.submit),
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						send();
					}
				}, R.id.body);
		setOnTouch(R.id.body);
		questionInput = (EditText) findViewById(R.id.question_input);
		pictureView = (ImageView) findViewById(R.id.picture_view);
		recordButton = (Button) findViewById(R.id.record_button);
		findViewById(R.id.find_picture_button).setOnClickListener(this);
		findViewById(R.id.take_picture_button).setOnClickListener(this);
		recordButton.setOnClickListener(this);
		findViewById(R.id.play_record_button).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The SD card check guards all four buttons, playback included.
		if (!FileUtil.hasSdCard()) {
			AndroidUIUtil.toast(context, "SD卡不可用");
			return;
		}
		// Dispatch by view id; an id not listed here does nothing.
		switch (v.getId()) {
		case R.id.find_picture_button:
			PhotoUtil.choesePhoto(this);
			break;
		case R.id.take_picture_button:
			PhotoUtil.takePhotoByCamera(this);
			break;
		case R.id.record_button:
			if (recorder == null) {
				startRecord();
			} else {
				stopRecord();
			}
			break;
		case R.id.play_record_button:
			playRecord();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed picks, shots and crops are ignored, leaving any earlier picture in
		// place.
		if (resultCode != RESULT_OK) {
			return;
		}
		// data itself can be null, so the uri is derived with a guard and checked before use in
		// each case.
		Uri uri = data == null ? null : data.getData();
		switch (requestCode) {
		case PhotoUtil.PHOTO_PICKED_WITH_DATA:
			if (uri != null) {
				crop(uri);
			}
			break;
		case PhotoUtil.CAMERA_WITH_DATA:
			// 部分相机只返回缩略图，先写入临时文件再裁剪
			if (uri == null && data != null) {
				uri = saveBitmap((Bitmap) data.getParcelableExtra("data"));
			}
			if (uri != null) {
				crop(uri);
			}
			break;
		case PhotoUtil.PHOTO_CROP_WITH_DATA:
			// The crop result is read from the fixed temp file under TEMP_PATH, not from the
			// returned intent.
			Uri cropUri = PhotoUtil.getCorpTempFileUri(TEMP_PATH);
			if (cropUri != null) {
				showPicture(cropUri);
			}
			break;
		}
	}

	private void crop(Uri uri) {
		try {
			PhotoUtil.cropPhtot(this, uri, TEMP_PATH);
		} catch (ActivityNotFoundException e) {
			// 没有裁剪程序时直接压缩原图
			showPicture(uri);
		}
	}

	/**
	 * Compresses the image into the temp folder, shows it and keeps the compressed file to send.
	 */
	private void showPicture(Uri uri) {
		Bitmap bitmap = PhotoUtil.compressPhoto(uri, TEMP_PATH, 60, this);
		Uri compressUri = PhotoUtil.getCompressTempFileUri(TEMP_PATH);
		// The picture is shown and kept only when both the bitmap and its temp file uri are
		// non-null; otherwise picPath keeps its previous value.
		if (bitmap != null && compressUri != null) {
			pictureView.setImageBitmap(bitmap);
			picPath = compressUri.getPath();
		}
	}

	/**
	 * Returns null when there is no bitmap or it cannot be written.
	 */
	private Uri saveBitmap(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		// Written into the shared temp folder under the fixed camera file name.
		File file = new File(FileUtil.getSavePath(TEMP_PATH), CAMERA_TEMP_FILE_NAME);
		BufferedOutputStream bos = null;
		try {
			bos = new BufferedOutputStream(new FileOutputStream(file));
			// Quality 100 is JPEG's highest setting, so the saved thumbnail loses as little as
			// possible before it is cropped.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
			bos.flush();
			// The uri is returned only after the flush succeeded; the stream is closed in finally
			// on both paths.
			return Uri.fromFile(file);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (bos != null) {
				try {
					bos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	void startRecord() {
		// Stops any clip still playing through SoundUtil before the microphone opens; files are
		// named from the current time in milliseconds.
		SoundUtil.stopSound();
		recordingPath = new File(FileUtil.getSavePath(RECORD_PATH), "question_"
				+ System.currentTimeMillis() + ".3gp").getPath();
		recorder = new MediaRecorder();
		try {
			// MediaRecorder requires this order of source, format, encoder, file, prepare and
			// start, or it throws IllegalStateException.
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			recorder.setOutputFile(recordingPath);
			recorder.prepare();
			recorder.start();
			recordButton.setText("停止");
		} catch (Exception e) {
			// A failed setup releases and nulls the recorder, so the next tap starts over instead
			// of trying to stop.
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
			// stop throws RuntimeException when no valid audio was captured; only a normal return
			// publishes recordingPath as recordPath.
			recorder.stop();
			recordPath = recordingPath;
		} catch (RuntimeException e) {
			// 录音时间太短时stop会抛异常，文件无效
			e.printStackTrace();
			// The unusable file is deleted, and recordPath keeps whatever earlier recording it
			// held.
			new File(recordingPath).delete();
		}
		// Release and null on both paths return the toggle to its start state.
		recorder.release();
		recorder = null;
		recordButton.setText("录音");
	}

	void playRecord() {
		// Ends a recording in progress first so that a complete file is played.
		stopRecord();
		// Either no clean recording was made yet, or its file has since disappeared.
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
		String text = questionInput.getText().toString().trim();
		if (text.length() == 0) {
			AndroidUIUtil.toast(context, "请输入问题内容");
			return;
		}
		stopRecord();
		// The dialog opens on the UI thread, the upload runs on a worker thread, and onPostExecute
		// closes the dialog back on the UI thread.
		new SendTask().execute(text, picPath, recordPath);
	}

	@Override
	protected void onPause() {
		// Leaving the screen ends recording and playback so neither continues in the background.
		stopRecord();
		SoundUtil.stopSound();
		super.onPause();
	}

	/**
	 * Params: text, picture path or null, recording path or null.
	 */
	class SendTask extends AsyncTask<String, Object, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProcessDialog("提交中...");
		}

		@Override
		protected String doInBackground(String... params) {
			// The index order must match the execute call in send: text, picture path, recording
			// path.
			return new QuestionServiceJson().addQuestion(params[0], params[1],
					params[2]);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			hideProcessDialog();
			// Only a response containing "success" closes the screen; a null result or any other
			// text shows the failure toast and keeps the inputs.
			if (result != null && result.contains("success")) {
				AndroidUIUtil.toast(context, "提交成功");
				finish();
			} else {
				AndroidUIUtil.toast(context, "提交失败");
			}
		}
	}
}
