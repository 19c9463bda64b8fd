/* Stand-in for the LINE SDK (com.linecorp:linesdk), which no registry serves: a sign-in service that is not rebuilt. */
package com.linecorp.linesdk;

public enum LineApiResponseCode {
    SUCCESS, CANCEL, AUTHENTICATION_AGENT_ERROR, SERVER_ERROR, NETWORK_ERROR, INTERNAL_ERROR
}
