/*
 * Process-wide registry that maps each parser's getKey value to the parser, filled by addParsers
 * and read by getParser.
 */
package com.obdera.frame.parser;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 按请求类型名保存解析器
 */
public class ParserManager {

	private static ParserManager instance;

	private final Map<String, ResponseParser> parsers = new HashMap<String, ResponseParser>();

	public static synchronized ParserManager getInstance() {
		if (instance == null) {
			instance = new ParserManager();
		}
		return instance;
	}

	public void addParsers(List<ResponseParser> list) {
		for (ResponseParser parser : list) {
			// A duplicate key replaces the earlier parser; getParser returns null for a key never
			// registered.
			parsers.put(parser.getKey(), parser);
		}
	}

	public ResponseParser getParser(String key) {
		return parsers.get(key);
	}
}
