/*
 * Talks to the questions server over HTTP. Every address below is built once, when the class
 * loads, from a host and port. Each helper POSTs form parameters through ConnectionUtil.post and
 * turns the reply into JSON. getJsonList and getJsonObject read one named member of the reply
 * object, while saveFileParam returns the raw reply text and also sends files.
 */
package com.lorbevo.android.cantonese2.service.json;

import android.app.Service;

import com.lorbevo.android.cantonese2.util.ConnectionUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 基础service服务
 *
 */
public abstract class BaseService extends Service{

	/**
	 * The questions server's address: system properties question.server.host and
	 * question.server.port, by default this machine on port 8080.
	 */
	private static final String host=System.getProperty("question.server.host", "127.0.0.1");
	private static final String port=System.getProperty("question.server.port", "8080");
	
	/**
	 * Host and port are read in static initialisers, so setting the system properties after this
	 * class has loaded doesn't change these addresses.
	 */
	public static final String IMG_PATH = "http://" + host + ":"+port+"/uploadfiles/images/";
	public static final String RECORD_PATH = "http://" + host + ":"+port+"/uploadfiles/records/";
	public static final String IMG_SMALL_PATH="http://" + host + ":"+port+"/uploadfiles/images/small/";
	
	public static final String QUESTION_LIST="http://" + host + ":"+port+"/json/questionListJson.action";
	public static final String QUESTION_ANSWER="http://" + host + ":"+port+"/json/answerListJson.action";
	
	public static final String SAVE_QUESTION="http://" + host + ":"+port+"/save/saveQuestion.action";
	public static final String SAVE_ANSWER="http://" + host + ":"+port+"/save/saveAnswer.action";
	public static final String QUESTION_DETAIL="http://" + host + ":"+port+"/json/questionDetailJson.action";

	/**
	 * 根据URL得到List列表
	 * @param url
	 * @return
	 */
	public static JSONArray getJsonList(String url,Map<String,String>params,String listName){
		// Stays null when the post returns null or any step throws, for example when the reply has
		// no listName member or it isn't an array; callers must check for null.
		JSONArray jsonArray=null;
		try {
			String jsonListString=ConnectionUtil.post(url, params,null);
			if(jsonListString!=null){
				JSONObject responseObject=new JSONObject(jsonListString);
				jsonArray=responseObject.getJSONArray(listName);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonArray;
	}
	/**
	 * 发送文件时候的json方法
	 * @param url
	 * @param params
	 * @return
	 */
	public static String saveFileParam(String url,Map<String,String>params,Map<String, File> files){
		// This value is returned only when post throws an IOException; otherwise the result is
		// whatever post returns, which may itself be null.
		String jsonString = "error";
		try {
			jsonString = ConnectionUtil.post(url, params, files);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return jsonString;
	}
	/**
	 * 根据URL得到对象
	 * @param url
	 * @return
	 */
	public static JSONObject getJsonObject(String url,Map<String,String>params,String objectName){
		JSONObject jsonObject=null;
		try {
			String jsonString=ConnectionUtil.post(url, params,null);
			if(jsonString!=null){
				JSONObject responseObject=new JSONObject(jsonString);
				// getJSONObject throws when objectName is missing or holds a non-object, and the
				// catch below turns that into a null result.
				jsonObject=responseObject.getJSONObject(objectName);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonObject;
	}
	
	/**
	 * JSONArray转换LIST
	 */
	public static List<JSONObject> JSONToList(JSONArray list) {
		List<JSONObject> listObject = new ArrayList<JSONObject>();
		JSONObject jsonObject;
		// An element that isn't a JSON object throws and is skipped, so the list can be shorter
		// than the array; list itself must not be null.
		for (int i = 0; i < list.length(); i++) {
			try {
				jsonObject = list.getJSONObject(i);
				listObject.add(jsonObject);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return listObject;
	}

	
}
