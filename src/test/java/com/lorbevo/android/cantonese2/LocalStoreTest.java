package com.lorbevo.android.cantonese2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.lorbevo.android.cantonese2.dao.impl.AnswerDAO;
import com.lorbevo.android.cantonese2.dao.impl.CharacterDAO;
import com.lorbevo.android.cantonese2.dao.impl.KeywordCountDAO;
import com.lorbevo.android.cantonese2.dao.impl.QuestionDAO;
import com.lorbevo.android.cantonese2.model.Answer;
import com.lorbevo.android.cantonese2.model.Character;
import com.lorbevo.android.cantonese2.model.KeywordCount;
import com.lorbevo.android.cantonese2.model.Question;

import org.junit.Test;

import java.util.List;

/** Job 19 and the lookups the character screens rest on, on the shipped database. */
public class LocalStoreTest extends AppTest {

	@Test
	public void questionsAndAnswersAreStoredLocally() throws Exception {
		QuestionDAO questions = new QuestionDAO(helper());
		AnswerDAO answers = new AnswerDAO(helper());
		Question tea = question("点解叫饮茶");
		questions.save(tea);
		Question morning = question("早晨点讲");
		questions.save(morning);

		assertEquals(1, questions.findByKeyword("%饮茶%", 0, 10).size());
		assertEquals(1, questions.findByKeywordCount("%饮茶%"));
		assertEquals(morning.getId(), questions.findByPage(0, 1).get(0).getId());
		assertEquals(2, questions.count());

		answer(answers, tea, "饮茶即系食早点");
		Answer newer = answer(answers, tea, "广东人讲饮茶");
		assertEquals(2, answers.findByQuestionCount(tea.getId()));
		assertEquals(0, answers.findByQuestionCount(morning.getId()));
		assertEquals(newer.getId(), answers.findByQuestion(tea.getId(), 0, 10).get(0).getId());
	}

	@Test
	public void keywordCountStartsAtOneAndGoesUp() throws Exception {
		KeywordCountDAO counts = new KeywordCountDAO(helper());
		counts.addKeyword("搞掂");
		counts.addKeyword("饮茶");
		KeywordCount probe = new KeywordCount();
		probe.setKeyword("搞掂");
		assertEquals(1, counts.findByObject(probe).get(0).getCount());
		assertEquals("饮茶", counts.findByHot(13).get(0).getKeyword());
		assertEquals(6, counts.findByHot(13).get(0).getCount());
	}

	@Test
	public void charactersGetTheirReadingsAndSounds() throws Exception {
		List<List<Character>> found = new CharacterDAO(helper()).findByKeyword("食行搭X");
		assertEquals(4, found.size());
		assertEquals("sik6", found.get(0).get(0).getSpell());
		assertEquals(1, found.get(0).get(0).getSound().getId().intValue());
		assertEquals(2, found.get(1).size());
		// 搭 has a reading but no clip; X has no row at all and keeps a placeholder
		assertEquals("daap3", found.get(2).get(0).getSpell());
		assertNull(found.get(2).get(0).getSound());
		assertEquals("X", found.get(3).get(0).getName());
		assertNull(found.get(3).get(0).getSpell());
		assertNull(found.get(3).get(0).getSound());
	}

	private static Question question(String description) {
		Question question = new Question();
		question.setDescription(description);
		return question;
	}

	private static Answer answer(AnswerDAO answers, Question question, String text) throws Exception {
		Answer answer = new Answer();
		answer.setQuestion(question);
		answer.setDescript(text);
		answers.save(answer);
		return answer;
	}
}
