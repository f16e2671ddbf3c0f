/*
 * Carries the app credentials given at construction and rejects the object if any of them is
 * missing. The three strings have no setters, so checkParams sees exactly the constructor's
 * values. poolSize is the only mutable field and stays zero until setPoolSize is called.
 */
package com.oblatix.open.push.inner.config;

import com.oblatix.open.push.inner.domain.EzvizpushBaseObj;
import com.oblatix.open.push.inner.enums.OblatixPushExceptionEnum;
import com.oblatix.open.push.inner.exception.OblatixPushException;

public class SdkConfig implements EzvizpushBaseObj {

    private static final long serialVersionUID = 3718860023793474783L;

    private String     appKey;
    private String     appSecret;
    private String     pushSecret;
    private int        poolSize;
    
    public SdkConfig(String appKey, String appSecret, String pushSecret) throws OblatixPushException {
        this.appKey = appKey;
        this.appSecret = appSecret;
        this.pushSecret = pushSecret;
        
        // Runs after all three fields are assigned; a null or empty appKey, appSecret or
        // pushSecret throws ParamsIllegalException, checked in that order, so construction never
        // yields an object missing one.
        checkParams();
    }
    
    /**
     * 检查构造方法中传入的凭证的合法性
     * 
     * @throws OblatixPushException
     */
    public void checkParams() throws OblatixPushException {
        if (this.appKey == null || this.appKey.length() == 0) {
            throw new OblatixPushException(OblatixPushExceptionEnum.ParamsIllegalException);
        } else if (this.appSecret == null || this.appSecret.length() == 0) {
            throw new OblatixPushException(OblatixPushExceptionEnum.ParamsIllegalException);
        } else if (this.pushSecret == null || this.pushSecret.length() == 0) {
            throw new OblatixPushException(OblatixPushExceptionEnum.ParamsIllegalException);
        }
    }

    public String getAppKey() {
        return appKey;
    }

    public String getAppSecret() {
        return appSecret;
    }

    public String getPushSecret() {
        return pushSecret;
    }

    /**
     * @return 异步线程池大小
     */
    public int getPoolSize() {
        return poolSize;
    }

    /**
     * @param poolSize 异步线程池大小
     */
    public void setPoolSize(int poolSize) {
        this.poolSize = poolSize;
    }
    
    
}
