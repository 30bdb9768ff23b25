/*
 * Turns the app's question-and-answer actions into form posts to the server addresses set up in
 * BaseService, and parses list replies into lists of JSON objects. onBind returns null, so the
 * service can't be bound and its methods are called on an instance directly. Fetching the question
 * list also caches each question's small picture under /cantonese2/images/small, skipping names
 * that would resolve outside that folder.
 */
package com.lorbevo.android.cantonese2.service.json;

import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;

import com.lorbevo.android.cantonese2.util.FileUtil;
import com.lorbevo.android.cantonese2.util.FuncUtil;
import com.lorbevo.android.cantonese2.util.Page;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class QuestionServiceJson extends BaseService {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * dSound is a local path to a recording, sent as the file part named record only when given;
	 * otherwise files stays null.
	 */
	public String addAnswer(String descript, String questionId,
			String dSound) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("answer.descript", descript);
		params.put("answer.questionId", questionId);
		Map<String, File> files = null;
		if (dSound != null) {
			files = new HashMap<String, File>();
			files.put("record", new File(dSound));
		} 
		return saveFileParam(SAVE_ANSWER, params, files);
	}

	public List<JSONObject> getAnswers(Page page,int questionId) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("page.pageNo", String.valueOf(page.getPageNo()));
		params.put("questionId", String.valueOf(questionId));
		JSONArray jArray = getJsonList(QUESTION_ANSWER, params, "answerList");
		// Null tells the caller the request or parse failed, while an empty list means the server
		// returned no answers.
		List<JSONObject> list = null;
		if (jArray != null) {
			list = JSONToList(jArray);
		}
		return list;
	}

	public String addQuestion(String descript, String pic,
			String sound) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("question.description", descript);
		// Picture and recording are independent: whichever comes first creates the map, so
		// neither, one or both of image and record are sent.
		Map<String, File> files = null;
		if (pic != null) {
			files = new HashMap<String, File>();
			files.put("image", new File(pic));
		} 
		if (sound != null) {
			if (files == null) {
				files = new HashMap<String, File>();
			}
			files.put("record", new File(sound));
		} 
		return saveFileParam(SAVE_QUESTION, params, files);
	}

	public List<JSONObject> getQuestionList(Page page,String keyword) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("page.pageNo", String.valueOf(page.getPageNo()));
		if (keyword != null) {
			params.put("keyword", keyword);
		}
		JSONArray jArray = getJsonList(QUESTION_LIST, params, "questionList");
		List<JSONObject> list = null;
		if (jArray != null) {
			list = JSONToList(jArray);
			getCompressImage(list);
		}
		return list;
	}

	private void getCompressImage(List<JSONObject> jsonList) {
		String picfileName;
		for (JSONObject jsonObject : jsonList) {
			picfileName = (String) FuncUtil.getValues(jsonObject, "picture");
			// A name that would leave the thumbnail folder, such as one starting with ../, is
			// neither looked up nor downloaded.
			if (picfileName != null
					&& isInsideFolder("/cantonese2/images/small", picfileName)) {
				String webFilePath = IMG_SMALL_PATH + picfileName;
				String fileType = "images/small";
				try {
					Uri fileUri = FileUtil
							.getFileUri("/cantonese2/" + fileType + "/"
									+ picfileName);// 得到文件URI
					// A null URI is taken to mean there is no local copy, so only missing
					// thumbnails are downloaded.
					if (fileUri == null) {
						// 判断文件没有存在，则下载
						URL url = new URL(webFilePath);
						FileUtil.saveNetwordFile(url, "/cantonese2/" + fileType,
								picfileName, this);
					}
				} catch (MalformedURLException e) {
					e.printStackTrace();
				}
			}
		}
	}

	private static boolean isInsideFolder(String folder, String fileName) {
		try {
			String base = new File(folder).getCanonicalPath();
			String target = new File(folder, fileName).getCanonicalPath();
			// Appending the separator stops a sibling such as /cantonese2/images/smallx from
			// matching: a.jpg resolves to /cantonese2/images/small/a.jpg and passes, while
			// ../x.jpg resolves to /cantonese2/images/x.jpg and fails.
			return target.startsWith(base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}
	
	public File getFile(String webFilePath, String fileName, String type) {
		URL url = null;
		try {
			url = new URL(webFilePath);
		} catch (MalformedURLException e1) {
			e1.printStackTrace();
		}
		// type picks the subfolder under /cantonese2; a cached file is returned without a
		// download, otherwise the download's result is returned.
		Uri fileUri = FileUtil.getFileUri("/cantonese2/" + type + "/"
				+ fileName);// 得到文件URI
		return fileUri == null ? FileUtil.saveNetwordFile(url, "/cantonese2/" + type,
				 fileName,this): new File(fileUri.getPath());
	}

}
