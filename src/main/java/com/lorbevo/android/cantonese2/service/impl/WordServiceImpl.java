/*
 * Implements WordService on a fresh DAO per call over the shared helper. The hot list asks
 * KeywordCountDAO for HOTS_SIZE entries; searches are counted through addKeyword; character
 * readings come from CharacterDAO; word and sentence searches set page's total from a count and
 * then read the slice at page's start and size. Exceptions are printed and become null, except in
 * addKeywordCount, which returns nothing. CantoneseServiceImpl and InterestServiceImpl both reuse
 * getCharacters.
 */
package com.lorbevo.android.cantonese2.service.impl;

import com.lorbevo.android.cantonese2.dao.impl.CharacterDAO;
import com.lorbevo.android.cantonese2.dao.impl.InterestSentenceDAO;
import com.lorbevo.android.cantonese2.dao.impl.KeywordCountDAO;
import com.lorbevo.android.cantonese2.dao.impl.WordDAO;
import com.lorbevo.android.cantonese2.dao.manage.DataHelper;
import com.lorbevo.android.cantonese2.model.Character;
import com.lorbevo.android.cantonese2.model.InterestSentence;
import com.lorbevo.android.cantonese2.model.KeywordCount;
import com.lorbevo.android.cantonese2.model.Word;
import com.lorbevo.android.cantonese2.service.WordService;
import com.lorbevo.android.cantonese2.util.Page;

import java.util.List;

public class WordServiceImpl implements WordService {

	/**
	 * 查字页面热门关键字的位置数
	 */
	public static final int HOTS_SIZE = 13;

	private DataHelper helper;

	public WordServiceImpl(DataHelper helper) {
		this.helper = helper;
	}

	@Override
	public List<KeywordCount> getHots() {
		try {
			// The size passed here is the only cap on the hot list, so changing HOTS_SIZE changes
			// how many keywords the screen gets.
			return new KeywordCountDAO(helper).findByHot(HOTS_SIZE);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public void addKeywordCount(String keyword) {
		try {
			// A failure is printed and ignored, so a search goes on even when its count is not
			// saved.
			new KeywordCountDAO(helper).addKeyword(keyword);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public List<List<Character>> getCharacters(String keyword) {
		try {
			// Shared by all three services, so a change here affects the character lookups of each
			// screen.
			return new CharacterDAO(helper).findByKeyword(keyword);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public List<Word> getChineses(String keyword, Page page) {
		try {
			WordDAO wordDAO = new WordDAO(helper);
			// The count is taken before the slice, so on a failure in findByCantonese page keeps
			// the new total while null is returned.
			page.setTotal(wordDAO.findByCantoneseCount(keyword));
			return wordDAO.findByCantonese(keyword, page.getStart(), page.getSize());
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public List<InterestSentence> getInterstings(String keyword, Page page) {
		try {
			InterestSentenceDAO sentenceDAO = new InterestSentenceDAO(helper);
			// Same order as getChineses: total first, then the slice at page's start and size.
			page.setTotal(sentenceDAO.findByContentCount(keyword));
			return sentenceDAO.findByContent(keyword, page.getStart(), page.getSize());
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
