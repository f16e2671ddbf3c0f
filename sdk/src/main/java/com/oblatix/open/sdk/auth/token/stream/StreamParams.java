/*
 * Holds the parameters of a device live-view or talk token, with two expiry horizons and an
 * optional one-time mode. The defaults for ver, appid, resourceCatagory, expire2, actionType and
 * useOnceOnly come from private static helpers used by both the no-arg constructor and the
 * builder's build, so the two paths agree. tokenExpireTime counts expire from time, and
 * tokenExpire2Time counts expire2 from time. toRedisKey derives a lookup key only for params
 * carrying a nonzero random.
 */
package com.oblatix.open.sdk.auth.token.stream;

import com.oblatix.open.sdk.auth.token.rule.DeviceSerialChannelCheckable;
import com.oblatix.open.sdk.auth.token.rule.ExpireTimeCheckable;
import com.oblatix.open.sdk.utils.StringUtils;

import lombok.AllArgsConstructor;
import lombok.Data;

/**
 * 设备直播、对讲Token参数
 */
@Data
@AllArgsConstructor
public class StreamParams implements DeviceSerialChannelCheckable, ExpireTimeCheckable {

	/**
	 * 版本号,默认<code>1.0</code>
	 */
	private String ver;

	/**
	 * appId，默认为空字符串
	 */
	private String appid;

	/**
	 * 设备序列号
	 */
	private String deviceSerial;

	/**
	 * 通道号
	 */
	private String channelNo;

	/**
	 * 资源类型,默认为空字符串
	 */
	private String resourceCatagory;

	/**
	 * 有效时间,单位秒,从time开始计算
	 */
	private int expire;

	/**
	 * 第二有效时间,单位秒,默认90天
	 */
	private int expire2;

	/**
	 * Token开始生效的时间,单位秒
	 */
	private long time;

	/**
	 * 操作类型,默认预览
	 */
	private StreamType actionType;

	/**
	 * [可选]终端IP
	 */
	private String terminalIP;

	/**
	 * [可选]一次性token
	 */
	private boolean useOnceOnly;

	/**
	 * 一次性Token的随机数,为0时不支持{@link #toRedisKey()}
	 */
	private long random;

	/**
	 * Fields without a default helper (deviceSerial, channelNo, expire, time, terminalIP and
	 * random) stay null or 0 here.
	 */
	public StreamParams() {
		this.ver = defaultVer();
		this.appid = defaultAppid();
		this.resourceCatagory = defaultResourceCatagory();
		this.expire2 = defaultExpire2();
		this.actionType = defaultActionType();
		this.useOnceOnly = defaultUseOnceOnly();
	}

	/**
	 * 一次性校验的Token内存关键key
	 * 
	 * @throws UnsupportedOperationException
	 *             参数<code>random</code>为0时,不支持此KEY
	 */
	public String toRedisKey() {
		// The digest covers action type, time, serial and channel; for example PREVIEW, 1000, "A"
		// and "1" hash the string "PREVIEW1000A_1". random is appended as plain text after "tk"
		// and the digest, so keys for identical fields still differ by random.
		if (this.random != 0) {
			String s = StringUtils.getMD5InBase64(this.actionType.name() + this.time + this.deviceSerial + "_" + this.channelNo);
			return "tk" + s + this.random;
		}
		throw new UnsupportedOperationException("Illegal operation on this token, only a one-time token needs the redis-key.");
	}

	/**
	 * 返回当前 Token 到期（即失效）的时间，单位为毫秒。
	 */
	@Override
	public long tokenExpireTime() {
		// time is a long, so the sum is done in long arithmetic; time 1000 with expire 60 gives
		// 1,060,000 ms.
		return (this.time + this.expire) * 1000;
	}

	/**
	 * 返回按expire2计算的 Token 到期时间，单位为毫秒。
	 */
	public long tokenExpire2Time() {
		// Works like tokenExpireTime but with expire2, which defaults to 7,776,000 seconds, that
		// is 90 × 86,400.
		return (this.time + this.expire2) * 1000;
	}

	private static String defaultVer() {
		return "1.0";
	}

	private static String defaultAppid() {
		return "";
	}

	private static String defaultResourceCatagory() {
		return "";
	}

	private static int defaultExpire2() {
		return 7776000;
	}

	private static StreamType defaultActionType() {
		// toRedisKey calls actionType.name(), and this default gives params that never set an
		// action type a value for that call.
		return StreamType.PREVIEW;
	}

	private static boolean defaultUseOnceOnly() {
		return false;
	}

	public static StreamParamsBuilder builder() {
		return new StreamParamsBuilder();
	}

	public static class StreamParamsBuilder {
		/**
		 * Each *Set flag records that its setter was called, so an explicit null or false is kept,
		 * and only untouched fields fall back to the defaults in build.
		 */
		private boolean verSet;
		private String verValue;
		private boolean appidSet;
		private String appidValue;
		private String deviceSerial;
		private String channelNo;
		private boolean resourceCatagorySet;
		private String resourceCatagoryValue;
		private int expire;
		private boolean expire2Set;
		private int expire2Value;
		private long time;
		private boolean actionTypeSet;
		private StreamType actionTypeValue;
		private String terminalIP;
		private boolean useOnceOnlySet;
		private boolean useOnceOnlyValue;
		private long random;

		StreamParamsBuilder() {
		}

		public StreamParamsBuilder ver(String ver) {
			this.verValue = ver;
			this.verSet = true;
			return this;
		}

		public StreamParamsBuilder appid(String appid) {
			this.appidValue = appid;
			this.appidSet = true;
			return this;
		}

		public StreamParamsBuilder deviceSerial(String deviceSerial) {
			this.deviceSerial = deviceSerial;
			return this;
		}

		public StreamParamsBuilder channelNo(String channelNo) {
			this.channelNo = channelNo;
			return this;
		}

		public StreamParamsBuilder resourceCatagory(String resourceCatagory) {
			this.resourceCatagoryValue = resourceCatagory;
			this.resourceCatagorySet = true;
			return this;
		}

		public StreamParamsBuilder expire(int expire) {
			this.expire = expire;
			return this;
		}

		public StreamParamsBuilder expire2(int expire2) {
			this.expire2Value = expire2;
			this.expire2Set = true;
			return this;
		}

		public StreamParamsBuilder time(long time) {
			this.time = time;
			return this;
		}

		public StreamParamsBuilder actionType(StreamType actionType) {
			this.actionTypeValue = actionType;
			this.actionTypeSet = true;
			return this;
		}

		public StreamParamsBuilder terminalIP(String terminalIP) {
			this.terminalIP = terminalIP;
			return this;
		}

		public StreamParamsBuilder useOnceOnly(boolean useOnceOnly) {
			this.useOnceOnlyValue = useOnceOnly;
			this.useOnceOnlySet = true;
			return this;
		}

		public StreamParamsBuilder random(long random) {
			this.random = random;
			return this;
		}

		/**
		 * Defaults are resolved here rather than when the builder is created, so a setter called
		 * at any point before build takes precedence.
		 */
		public StreamParams build() {
			String verValue = this.verValue;
			if (!this.verSet)
				verValue = StreamParams.defaultVer();
			String appidValue = this.appidValue;
			if (!this.appidSet)
				appidValue = StreamParams.defaultAppid();
			String resourceCatagoryValue = this.resourceCatagoryValue;
			if (!this.resourceCatagorySet)
				resourceCatagoryValue = StreamParams.defaultResourceCatagory();
			int expire2Value = this.expire2Value;
			if (!this.expire2Set)
				expire2Value = StreamParams.defaultExpire2();
			StreamType actionTypeValue = this.actionTypeValue;
			if (!this.actionTypeSet)
				actionTypeValue = StreamParams.defaultActionType();
			boolean useOnceOnlyValue = this.useOnceOnlyValue;
			if (!this.useOnceOnlySet)
				useOnceOnlyValue = StreamParams.defaultUseOnceOnly();
			return new StreamParams(verValue, appidValue, this.deviceSerial, this.channelNo, resourceCatagoryValue,
					this.expire, expire2Value, this.time, actionTypeValue, this.terminalIP, useOnceOnlyValue, this.random);
		}

		@Override
		public String toString() {
			// Shows only the stored values, so unset fields that have defaults appear as null, 0
			// or false instead of their defaults.
			return "StreamParams.StreamParamsBuilder(ver$value=" + this.verValue + ", appid$value=" + this.appidValue
					+ ", deviceSerial=" + this.deviceSerial + ", channelNo=" + this.channelNo + ", resourceCatagory$value="
					+ this.resourceCatagoryValue + ", expire=" + this.expire + ", expire2$value=" + this.expire2Value + ", time=" + this.time
					+ ", actionType$value=" + this.actionTypeValue + ", terminalIP=" + this.terminalIP + ", useOnceOnly$value=" + this.useOnceOnlyValue
					+ ", random=" + this.random + ")";
		}
	}
}
