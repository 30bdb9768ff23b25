/*
 * Implements CantoneseService by building a fresh WordTypeDAO or WordDAO on the shared helper for
 * each call. Paged methods first set page's total from a count query and then read the slice given
 * by page's start and size. Any exception is printed and turned into a null result. Character
 * lookups are passed on to WordServiceImpl.
 */
package com.lorbevo.android.cantonese2.service.impl;

import com.lorbevo.android.cantonese2.dao.impl.WordDAO;
import com.lorbevo.android.cantonese2.dao.impl.WordTypeDAO;
import com.lorbevo.android.cantonese2.dao.manage.DataHelper;
import com.lorbevo.android.cantonese2.model.Character;
import com.lorbevo.android.cantonese2.model.Word;
import com.lorbevo.android.cantonese2.model.WordType;
import com.lorbevo.android.cantonese2.service.CantoneseService;
import com.lorbevo.android.cantonese2.util.Page;

import java.util.List;

public class CantoneseServiceImpl implements CantoneseService {

	private DataHelper helper;

	public CantoneseServiceImpl(DataHelper helper) {
		this.helper = helper;
	}

	@Override
	public List<WordType> getLv2Types(Page page) {
		try {
			WordTypeDAO typeDAO = new WordTypeDAO(helper);
			// The total is set before the slice is read, so if findByPage throws, page already
			// holds the new total while null is returned.
			page.setTotal(typeDAO.findByWordTypeCount());
			return typeDAO.findByPage(page.getStart(), page.getSize());
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public List<Word> getCantoneses(WordType wordType, Page page) {
		try {
			WordDAO wordDAO = new WordDAO(helper);
			// The count and the slice use the same wordType filter, so the total matches the rows
			// that can be paged.
			page.setTotal(wordDAO.findByWordType2Count(wordType));
			return wordDAO.findByWordType2(wordType, page.getStart(), page.getSize());
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public Word getCantonese(int id) {
		try {
			return new WordDAO(helper).findById(id);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public List<List<Character>> getCharacters(String keyword) {
		// Delegates to WordServiceImpl, which already returns null on failure, so no try block is
		// needed here.
		return new WordServiceImpl(helper).getCharacters(keyword);
	}
}
