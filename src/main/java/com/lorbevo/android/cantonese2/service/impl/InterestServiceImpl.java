/*
 * Implements InterestService by building a fresh InterestTypeDAO or InterestSentenceDAO on the
 * shared helper for each call. Paged methods first set page's total from a count and then read the
 * slice at page's start and size. Any exception is printed and becomes a null result. Character
 * lookups go to WordServiceImpl.
 */
package com.lorbevo.android.cantonese2.service.impl;

import com.lorbevo.android.cantonese2.dao.impl.InterestSentenceDAO;
import com.lorbevo.android.cantonese2.dao.impl.InterestTypeDAO;
import com.lorbevo.android.cantonese2.dao.manage.DataHelper;
import com.lorbevo.android.cantonese2.model.Character;
import com.lorbevo.android.cantonese2.model.InterestSentence;
import com.lorbevo.android.cantonese2.model.InterestType;
import com.lorbevo.android.cantonese2.service.InterestService;
import com.lorbevo.android.cantonese2.util.Page;

import java.util.List;

public class InterestServiceImpl implements InterestService {

	private DataHelper helper;

	public InterestServiceImpl(DataHelper helper) {
		this.helper = helper;
	}

	@Override
	public List<InterestType> getTypes(Page page) {
		try {
			InterestTypeDAO typeDAO = new InterestTypeDAO(helper);
			// All types are paged, so the plain row count is the total.
			page.setTotal(typeDAO.count());
			return typeDAO.findByPage(page.getStart(), page.getSize());
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public List<InterestSentence> getSentences(InterestType type, Page page) {
		try {
			InterestSentenceDAO sentenceDAO = new InterestSentenceDAO(helper);
			// The total is set before the slice is read, so a failure in findByType leaves the new
			// total in page while null is returned.
			page.setTotal(sentenceDAO.findByTypeCount(type));
			return sentenceDAO.findByType(type, page.getStart(), page.getSize());
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public InterestSentence getSentence(int id) {
		try {
			return new InterestSentenceDAO(helper).findById(id);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public List<List<Character>> getCharacters(String keyword) {
		// Delegates to WordServiceImpl, which already prints errors and returns null.
		return new WordServiceImpl(helper).getCharacters(keyword);
	}
}
