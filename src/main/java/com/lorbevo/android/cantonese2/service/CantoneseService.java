/*
 * Contract behind the vocabulary screens: paging through second-level word types and the words in
 * one type, fetching a word by id, and getting per-character readings for a keyword.
 */
package com.lorbevo.android.cantonese2.service;

import com.lorbevo.android.cantonese2.model.Character;
import com.lorbevo.android.cantonese2.model.Word;
import com.lorbevo.android.cantonese2.model.WordType;
import com.lorbevo.android.cantonese2.util.Page;

import java.util.List;

/**
 * 词汇服务；分页方法会填好page的总数，取数据失败时返回null。
 */
public interface CantoneseService {

	List<WordType> getLv2Types(Page page);

	List<Word> getCantoneses(WordType wordType, Page page);

	Word getCantonese(int id);

	List<List<Character>> getCharacters(String keyword);
}
