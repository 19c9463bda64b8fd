/* Stand-in for the LINE SDK: the access token of a signed-in LINE user. */
package com.linecorp.linesdk;

public class LineCredential {
}
