/*
 * Contract behind the interest-sentence screens: paging through sentence types and the sentences
 * of one type, fetching a sentence by id, and getting per-character readings for a keyword.
 */
package com.lorbevo.android.cantonese2.service;

import com.lorbevo.android.cantonese2.model.Character;
import com.lorbevo.android.cantonese2.model.InterestSentence;
import com.lorbevo.android.cantonese2.model.InterestType;
import com.lorbevo.android.cantonese2.util.Page;

import java.util.List;

/**
 * 有意思的句子服务；分页方法会填好page的总数，取数据失败时返回null。
 */
public interface InterestService {

	List<InterestType> getTypes(Page page);

	List<InterestSentence> getSentences(InterestType type, Page page);

	InterestSentence getSentence(int id);

	List<List<Character>> getCharacters(String keyword);
}
