package com.nexstreaming.nexplayerengine;

/**
 * Stand-in for NexPlayer's NexPictureTimingInfo (see NexPlayer): a parameter type of a listener callback that the
 * stand-in never calls.
 */
public class NexPictureTimingInfo {
}
