/*
 * Either field may be null; VideoHeartBeatParser sets each one only when the answer holds it.
 */
package com.cydara.media.api.dataobject;

/**
 * The heartbeat server's answer: its status when the viewing may go on, or its error ("Kick Out",
 * "Usage Exceed Limit") when it may not.
 */
public class HeartBeatResult {
    public String status;
    public String error;
}
