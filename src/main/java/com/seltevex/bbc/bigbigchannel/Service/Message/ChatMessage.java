/*
 * One class serves both row kinds, isHeader telling them apart; isSelf is held as a string, not a
 * boolean.
 */
package com.seltevex.bbc.bigbigchannel.Service.Message;

/** A message of a one-to-one conversation, or a date header above a page of them. */
public class ChatMessage {
    public String messageId, isSelf, fromId, content, datetime, profileImageUrl, badge, displayDate;
    public boolean isHeader;
}
