/*
 * Stand-in for the IM library's login event (the IM library is not served here).
 */
package com.mogujie.tt.imservice.event;

public enum LoginEvent {
    NONE, LOCAL_LOGIN_SUCCESS, LOGIN_OK, LOGIN_AUTH_FAILED, LOGIN_INNER_FAILED, LOGIN_OUT
}
