package com.nexstreaming.nexplayerengine;

/**
 * Stand-in for NexPlayer's OpenGL renderer (see NexPlayer): only its listener type is used.
 */
public class GLRenderer {
    public interface IListener {
        void onGLChangeSurfaceSize(int width, int height);
    }
}
