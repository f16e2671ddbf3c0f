/*
 * Holds the parameters of an audio/video communication token and works out when it expires. The
 * no-arg constructor and the builder both fill ver with "1.0" when no version is given, and leave
 * every other field null or 0 until it is set.
 */
package com.oblatix.open.sdk.auth.token.rtc;

import com.oblatix.open.sdk.auth.token.rule.ExpireTimeCheckable;

import lombok.AllArgsConstructor;
import lombok.Data;

/**
 * 音视频通讯Token参数
 */
@Data
@AllArgsConstructor
public class RTCParams implements ExpireTimeCheckable {
	/**
	 * 版本号。
	 */
	private String ver;
	/**
	 * 用户全局唯一ID。
	 */
	private String userId;
	/**
	 * 房间号，取值为不超过 64个字符的字符串。
	 */
	private String roomId;
	/**
	 * 音视频通讯生成的AppId
	 */
	private String appid;
	/**
	 * (生效)过期时间，单位为秒，从 time 时间开始，expire 秒后到期。
	 */
	private int expire;
	/**
	 * 当前Token时间，单位为秒，表示 Token 从什么时候开始生效，仅接收距离当前时间5分钟内的Token；
	 * 可以填当前时间的时间戳，也可以填0，当填写0或者不填的时候，则服务会自动使用当前服务器时间。
	 */
	private int time;

	public RTCParams() {
		this.ver = defaultVer();
	}

	/**
	 * 返回当前 Token 到期（即失效）的时间，单位为毫秒。
	 */
	@Override
	public long tokenExpireTime() {
		// The cast to long happens before the sum, so two large ints cannot overflow; time 1000
		// with expire 3600 gives (1000 + 3600) * 1000 = 4,600,000 ms.
		return ((long) time + expire) * 1000;
	}

	private static String defaultVer() {
		return "1.0";
	}

	public static RTCParamsBuilder builder() {
		return new RTCParamsBuilder();
	}

	public static class RTCParamsBuilder {
		/**
		 * verSet tells an unset version apart from one set to null: calling ver(null) builds a
		 * null ver, while never calling ver builds "1.0".
		 */
		private boolean verSet;
		private String verValue;
		private String userId;
		private String roomId;
		private String appid;
		private int expire;
		private int time;

		RTCParamsBuilder() {
		}

		public RTCParamsBuilder ver(String ver) {
			this.verValue = ver;
			this.verSet = true;
			return this;
		}

		public RTCParamsBuilder userId(String userId) {
			this.userId = userId;
			return this;
		}

		public RTCParamsBuilder roomId(String roomId) {
			this.roomId = roomId;
			return this;
		}

		public RTCParamsBuilder appid(String appid) {
			this.appid = appid;
			return this;
		}

		public RTCParamsBuilder expire(int expire) {
			this.expire = expire;
			return this;
		}

		public RTCParamsBuilder time(int time) {
			this.time = time;
			return this;
		}

		public RTCParams build() {
			String verValue = this.verValue;
			if (!this.verSet)
				verValue = RTCParams.defaultVer();
			return new RTCParams(verValue, this.userId, this.roomId, this.appid, this.expire, this.time);
		}

		@Override
		public String toString() {
			// Prints the raw verValue, so an unset version shows null here even though build would
			// use "1.0".
			return "RTCParams.RTCParamsBuilder(ver$value=" + this.verValue + ", userId=" + this.userId + ", roomId="
					+ this.roomId + ", appid=" + this.appid + ", expire=" + this.expire + ", time=" + this.time + ")";
		}
	}
}
