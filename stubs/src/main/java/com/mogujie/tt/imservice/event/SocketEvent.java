/*
 * Stand-in for the IM library's socket event (the IM library is not served here).
 */
package com.mogujie.tt.imservice.event;

public enum SocketEvent {
    CONNECT_MSG_SERVER_FAILED, REQ_MSG_SERVER_ADDRS_FAILED
}
