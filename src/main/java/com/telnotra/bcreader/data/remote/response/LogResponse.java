/*
 * One event and code pair taken from a reply's json_messages list.
 */
package com.telnotra.bcreader.data.remote.response;

public class LogResponse {
    public String event;
    public String code;
}
