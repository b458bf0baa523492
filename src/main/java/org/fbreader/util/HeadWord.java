/*
 * Holds one entry's text, pinyin and definitions in insertion order. getDefinitions returns the
 * live list, so changes made through it alter the entry; duplicate definitions are kept.
 */
package org.fbreader.util;

import java.util.ArrayList;

/**
 * 词典词条：字、拼音、释义
 */
public class HeadWord {
	private String text;
	private String pinyin;
	private ArrayList<String> definitions = new ArrayList<String>();

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getPinyin() {
		return pinyin;
	}

	public void setPinyin(String pinyin) {
		this.pinyin = pinyin;
	}

	public ArrayList<String> getDefinitions() {
		return definitions;
	}

	public void addDefinition(String definition) {
		definitions.add(definition);
	}
}
