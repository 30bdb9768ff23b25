package com.lorbevo.android.cantonese2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorbevo.android.cantonese2.activity.AddAnswerActivity;
import com.lorbevo.android.cantonese2.activity.AddQuestionActivity;
import com.lorbevo.android.cantonese2.activity.QuestionListActivity;
import com.lorbevo.android.cantonese2.service.json.BaseService;
import com.lorbevo.android.cantonese2.service.json.QuestionServiceJson;
import com.lorbevo.android.cantonese2.util.ConnectionUtil;
import com.lorbevo.android.cantonese2.util.Page;
import com.lorbevo.android.cantonese2.widget.MultiDirectionSlidingDrawer;
import com.lorbevo.stubs.QuestionServer;
import com.quabelor.cantonese.R;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Jobs 12-16 against the questions server stand-in, and the requests they rest on. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QuestionTest extends AppTest {

	private static final int PORT = Integer.getInteger("question.server.port");

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private QuestionServer server;

	private final QuestionServiceJson service = new QuestionServiceJson();

	private final List<DataSource> played = new ArrayList<DataSource>();

	@Before
	public void startServer() throws Exception {
		server = QuestionServer.start(PORT, folder.newFolder("uploads"));
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowMediaPlayer.setMediaInfoProvider(source -> {
			played.add(source);
			return new ShadowMediaPlayer.MediaInfo(1000, 0);
		});
	}

	@After
	public void stopServer() {
		if (server != null) {
			server.stop();
		}
	}

	@Test
	public void questionListPagesSearchesAndMarksRecordingsAndPictures() throws Exception {
		service.addQuestion("点解叫饮茶", photo().getPath(), voice().getPath());
		for (int i = 1; i <= 10; i++) {
			service.addQuestion("问题" + i, null, null);
		}
		QuestionListActivity screen = Robolectric.setupActivity(QuestionListActivity.class);
		ListView questions = (ListView) screen.findViewById(R.id.global_list);
		waitFor(() -> questions.getAdapter().getCount() == 10);
		questions.setSelection(9);
		ShadowLooper.idleMainLooper();
		shadowOf(questions).getOnScrollListener().onScrollStateChanged(questions,
				AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		waitFor(() -> questions.getAdapter().getCount() == 11);
		View first = row(questions, 10);
		assertEquals(View.VISIBLE, first.findViewById(R.id.play_record).getVisibility());
		assertEquals(View.VISIBLE, first.findViewById(R.id.show_image).getVisibility());
		assertEquals("回复: 0", ((TextView) first.findViewById(R.id.textView1)).getText().toString());
		assertEquals(View.GONE, row(questions, 0).findViewById(R.id.play_record).getVisibility());
		assertTrue(saved("images/small/q1.jpg").exists());

		screen.findViewById(R.id.searchform_submit).performClick();
		assertEquals("请输入关键字", ShadowToast.getTextOfLatestToast());
		((EditText) screen.findViewById(R.id.searchform_text)).setText("饮茶");
		screen.findViewById(R.id.searchform_submit).performClick();
		waitFor(() -> questions.getAdapter().getCount() == 1);
	}

	@Test
	public void answersOpenInTheDrawerAndFilesAreFetchedToPlayAndShow() throws Exception {
		service.addQuestion("点解叫饮茶", photo().getPath(), voice().getPath());
		service.addAnswer("即系去茶楼食点心", "1", voice().getPath());
		QuestionListActivity screen = Robolectric.setupActivity(QuestionListActivity.class);
		ListView questions = (ListView) screen.findViewById(R.id.global_list);
		waitFor(() -> questions.getAdapter().getCount() == 1);
		View question = row(questions, 0);
		MultiDirectionSlidingDrawer drawer = (MultiDirectionSlidingDrawer) screen.findViewById(R.id.drawer);
		question.findViewById(R.id.question_item).performClick();
		assertTrue(drawer.isOpened());
		ListView answers = (ListView) screen.findViewById(R.id.answer_list);
		waitFor(() -> answers.getAdapter().getCount() == 1);
		View answer = row(answers, 0);
		assertEquals("即系去茶楼食点心", ((TextView) answer.findViewById(R.id.answer_description)).getText().toString());
		assertEquals(View.VISIBLE, answer.findViewById(R.id.answer_play_button).getVisibility());
		screen.findViewById(R.id.button_close).performClick();
		assertFalse(drawer.isOpened());
		question.findViewById(R.id.question_item).performClick();
		screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(drawer.isOpened());
		assertFalse(screen.isFinishing());

		question.findViewById(R.id.play_record).performClick();
		waitFor(() -> !played.isEmpty());
		assertEquals(DataSource.toDataSource(Uri.fromFile(saved("records/q1.amr")).toString()), played.get(0));
		question.findViewById(R.id.show_image).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.image) != null);
		Dialog image = ShadowDialog.getLatestDialog();
		assertTrue(image.isShowing());
		assertTrue(saved("images/q1.jpg").exists());
	}

	@Test
	public void askingWithAPictureShowsTheQuestionOnceBackOnTheList() throws Exception {
		service.addQuestion("早晨点讲", null, null);
		ActivityController<QuestionListActivity> list = Robolectric.buildActivity(QuestionListActivity.class).setup();
		ListView questions = (ListView) list.get().findViewById(R.id.global_list);
		waitFor(() -> questions.getAdapter().getCount() == 1);
		list.get().findViewById(R.id.header_right_button).performClick();
		Intent ask = shadowOf(list.get()).getNextStartedActivity();
		AddQuestionActivity add = Robolectric.buildActivity(AddQuestionActivity.class, ask).setup().get();
		add.findViewById(R.id.header_right_button).performClick();
		assertEquals("请输入问题内容", ShadowToast.getTextOfLatestToast());

		add.findViewById(R.id.find_picture_button).performClick();
		Intent pick = shadowOf(add).getNextStartedActivity();
		shadowOf(add).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo())));
		Intent crop = shadowOf(add).getNextStartedActivity();
		Uri cropped = crop.getParcelableExtra("output");
		Files.copy(photo().toPath(), new File(cropped.getPath()).toPath());
		shadowOf(add).receiveResult(crop, Activity.RESULT_OK, new Intent());
		assertTrue(saved("temp/compress_temp.temp").length() > 0);

		((EditText) add.findViewById(R.id.question_input)).setText("边度饮茶好");
		add.findViewById(R.id.header_right_button).performClick();
		waitFor(() -> add.isFinishing());
		list.pause().stop().restart().start().resume();
		waitFor(() -> questions.getAdapter().getCount() >= 2);
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(2, questions.getAdapter().getCount());
		View asked = row(questions, 0);
		assertEquals("边度饮茶好", ((TextView) asked.findViewById(R.id.question_text)).getText().toString());
		assertEquals(View.VISIBLE, asked.findViewById(R.id.show_image).getVisibility());
	}

	@Test
	public void answeringAddsToTheQuestionsAnswers() throws Exception {
		service.addQuestion("点解叫饮茶", null, null);
		QuestionListActivity screen = Robolectric.setupActivity(QuestionListActivity.class);
		ListView questions = (ListView) screen.findViewById(R.id.global_list);
		waitFor(() -> questions.getAdapter().getCount() == 1);
		row(questions, 0).findViewById(R.id.question_item).performClick();
		screen.findViewById(R.id.answer_button).performClick();
		Intent answer = shadowOf(screen).getNextStartedActivity();
		assertEquals(1, answer.getIntExtra("questionId", -1));
		AddAnswerActivity add = Robolectric.buildActivity(AddAnswerActivity.class, answer).setup().get();
		add.findViewById(R.id.record_button).performClick();
		// the microphone's recording (Robolectric's recorder writes no file)
		Files.copy(voice().toPath(), new File((String) ReflectionHelpers.getField(add, "recordingPath")).toPath());
		add.findViewById(R.id.record_button).performClick();
		((EditText) add.findViewById(R.id.answer_input)).setText("即系食点心");
		add.findViewById(R.id.header_right_button).performClick();
		waitFor(() -> add.isFinishing());

		row(questions, 0).findViewById(R.id.question_item).performClick();
		ListView answers = (ListView) screen.findViewById(R.id.answer_list);
		waitFor(() -> answers.getAdapter().getCount() == 1);
		assertEquals(View.VISIBLE, row(answers, 0).findViewById(R.id.answer_play_button).getVisibility());
	}

	@Test
	public void postSendsFieldsAndFilesAsMultipart() throws Exception {
		Map<String, String> params = new HashMap<String, String>();
		params.put("question.description", "有录音");
		Map<String, File> files = new HashMap<String, File>();
		files.put("record", voice());
		assertTrue(ConnectionUtil.post(BaseService.SAVE_QUESTION, params, files).contains("success"));
		params.put("question.description", "冇录音");
		assertTrue(ConnectionUtil.post(BaseService.SAVE_QUESTION, params, null).contains("success"));

		List<JSONObject> questions = service.getQuestionList(new Page(), "");
		assertEquals("冇录音", questions.get(0).getString("description"));
		assertTrue(questions.get(0).isNull("record"));
		String record = questions.get(1).getString("record");
		assertArrayEquals(Files.readAllBytes(voice().toPath()), read(new URL(BaseService.RECORD_PATH + record)));
	}

	@Test
	public void failedRequestsGiveNullAndThumbnailsOutsideTheirFolderAreNotFetched() throws Exception {
		server.stop();
		server = null;
		assertNull(service.getQuestionList(new Page(), ""));
		assertNull(service.getAnswers(new Page(), 1));

		List<String> asked = new ArrayList<String>();
		HttpServer other = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
		other.createContext("/", exchange -> {
			asked.add(exchange.getRequestURI().getPath());
			byte[] body = "{\"questionList\":[{\"id\":1,\"picture\":\"../../evil.jpg\"}]}".getBytes("UTF-8");
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		other.start();
		try {
			assertEquals(1, service.getQuestionList(new Page(), "").size());
		} finally {
			other.stop(0);
		}
		assertEquals(Collections.singletonList("/json/questionListJson.action"), asked);
	}

	private static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	private static File saved(String path) {
		return new File(Environment.getExternalStorageDirectory(), "cantonese2/" + path);
	}

	private File photo() throws Exception {
		File file = new File(folder.getRoot(), "photo.jpg");
		if (!file.exists()) {
			FileOutputStream out = new FileOutputStream(file);
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
		}
		return file;
	}

	private File voice() throws Exception {
		File file = new File(folder.getRoot(), "voice.amr");
		if (!file.exists()) {
			Files.write(file.toPath(), "#!AMR\n voice".getBytes("UTF-8"));
		}
		return file;
	}

	private static byte[] read(URL url) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		InputStream in = url.openStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0;) {
			bytes.write(buffer, 0, n);
		}
		in.close();
		return bytes.toByteArray();
	}
}
