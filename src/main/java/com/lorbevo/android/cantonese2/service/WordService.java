/*
 * Contract behind the lookup screen: the most-searched keywords, counting a new search, readings
 * per character of a keyword, and paged words and sentences whose text equals the keyword.
 */
package com.lorbevo.android.cantonese2.service;

import com.lorbevo.android.cantonese2.model.Character;
import com.lorbevo.android.cantonese2.model.InterestSentence;
import com.lorbevo.android.cantonese2.model.KeywordCount;
import com.lorbevo.android.cantonese2.model.Word;
import com.lorbevo.android.cantonese2.util.Page;

import java.util.List;

/**
 * 查字服务；取数据失败时各方法返回null。
 */
public interface WordService {

	/**
	 * 搜索次数最多的关键字，最多13个
	 */
	List<KeywordCount> getHots();

	/**
	 * Counts one more search for keyword; nothing is returned.
	 */
	void addKeywordCount(String keyword);

	/**
	 * 关键字的每个字对应一个列表，列表中是该字的各个读音
	 */
	List<List<Character>> getCharacters(String keyword);

	/**
	 * 粤语写法等于关键字的词汇
	 */
	List<Word> getChineses(String keyword, Page page);

	/**
	 * 内容等于关键字的有意思的句子
	 */
	List<InterestSentence> getInterstings(String keyword, Page page);
}
