package com.oblatix.open.sdk.auth.token.rule;

/**
 * URL限制
 */
public interface URLPatternCheckable {

	/**
	 * 检查URL
	 * 
	 * @return 指定的URL
	 */
	String getUrlPattern();
}
