package com.oblatix.open.sdk.auth.token.rule;

/**
 * 检查AppId是否正确
 */
public interface AppIdCheckable {
	/**
	 * 检查AppId是否正确
	 * 
	 * @return 返回Token中指定的appId
	 */
	String getAppid();
}
