package com.oblatix.open.sdk.auth.token.rule;

/**
 * 检查Token是否已过期
 */
public interface ExpireTimeCheckable {
	/**
	 * 返回当前 Token 到期（即失效）的时间，单位为毫秒
	 * 
	 * @return 当前Token失效的毫秒时间戳
	 */
	long tokenExpireTime();
}
