/*
 * Splits the raw text at semicolons and keeps each key={value} part whose key it knows. Parts
 * without ={ or a closing brace are skipped, and fields it never finds stay null.
 */
package com.dorrevik.ui.ucenter;

/**
 * 支付宝支付结果：解析 resultStatus={..};memo={..};result={..}
 */
final class PayResult {

	/** 9000 paid, 8000 pending, anything else failed */
	String resultStatus;
	String memo;
	String result;

	PayResult(String rawResult) {
		if (rawResult == null) {
			return;
		}
		for (String part : rawResult.split(";")) {
			int open = part.indexOf("={");
			if (open < 0 || !part.endsWith("}")) {
				continue;
			}
			String key = part.substring(0, open).trim();
			// For the part memo={ok}, open is 4, so value runs from index 6 to just before the
			// closing brace: ok.
			String value = part.substring(open + 2, part.length() - 1);
			if ("resultStatus".equals(key)) {
				resultStatus = value;
			} else if ("memo".equals(key)) {
				memo = value;
			} else if ("result".equals(key)) {
				result = value;
			}
		}
	}
}
