package com.nexstreaming.nexplayerengine;

/**
 * Stand-in for NexPlayer's licence request callback (see NexPlayer): given the licence request,
 * it answers the licence, or null when there is none.
 */
public interface INexDRMLicenseListener {
    byte[] onLicenseRequest(byte[] requestBytes);
}
