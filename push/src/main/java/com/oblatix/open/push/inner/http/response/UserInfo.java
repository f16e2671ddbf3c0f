/*
 * Holds the username from the user endpoint; JSON mapping fills it through the setter, and
 * pushParams sends it as the username field, leaving it out when null.
 */
package com.oblatix.open.push.inner.http.response;

import com.oblatix.open.push.inner.domain.EzvizpushBaseObj;

public class UserInfo implements EzvizpushBaseObj {
    private static final long serialVersionUID = 6512281757325853271L;

    private String username;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    @Override
    public String toString() {
        return "[username: " + username + "]";
    }
}
