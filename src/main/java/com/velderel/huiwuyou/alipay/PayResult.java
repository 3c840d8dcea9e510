package com.velderel.huiwuyou.alipay;

/**
 * Alipay's pay answer "resultStatus={…};result={…};memo={…}", split into its parts.
 */
public class PayResult {
	private String resultStatus;
	private String memo;

	public PayResult(String rawResult) {
		for (String part : rawResult.split(";")) {
			if (part.startsWith("resultStatus=")) {
				resultStatus = value(part);
			} else if (part.startsWith("memo=")) {
				memo = value(part);
			}
		}
	}

	/** The text between "={" and the last "}". */
	private static String value(String part) {
		return part.substring(part.indexOf("={") + 2, part.lastIndexOf("}"));
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getMemo() {
		return memo;
	}
}
