// Stand-in for the Google User Messaging Platform (UMP) class of this name (the library is not served here): only
// the members the app uses. The stand-in never fails, so it never hands one out.
package com.google.android.ump;

public class FormError {

    private final int errorCode;
    private final String message;

    public FormError(int errorCode, String message) {
        this.errorCode = errorCode;
        this.message = message;
    }
}
