/*
 * NanoHTTPD server on fixed port 8080 that streams a single local file as mp4. A request is served
 * only when its path equals the stored file path exactly; any other path gets a plain-text 404.
 */
package com.cydara.android.addownload;

import fi.iki.elonen.NanoHTTPD;

import java.io.FileInputStream;
import java.io.FileNotFoundException;

public class AdStreamingServer extends NanoHTTPD {
    private static final String TAG = "AdStreamingServer";

    public static final int DEFAULT_SERVER_PORT = 8080;

    private String mVideoPath;


    public AdStreamingServer(String uri){
        super(DEFAULT_SERVER_PORT);
        this.mVideoPath = uri;
    }


    @Override
    public Response serve(IHTTPSession session) {

        if (mVideoPath.equals(session.getUri())){
            return responseVideoStream(session);
        } else {
            String htmlString = "Not Found";
            return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, htmlString);
        }
    }

    public Response responseVideoStream(IHTTPSession session){
        try {
            FileInputStream videoIs = new FileInputStream(mVideoPath);
            String mimeTypes = "video/mp4";
            // Chunked mode sends the whole file from the start on every request, with no
            // Content-Length.
            return newChunkedResponse(Response.Status.OK, mimeTypes, videoIs);
        } catch (FileNotFoundException ex){
            ex.printStackTrace();
            String htmlString = "Not Found";
            return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, htmlString);
        }
    }

}
