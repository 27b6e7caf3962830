// Stand-in for the Google User Messaging Platform (UMP) class of this name (the library is not served here): only
// the members the app uses.
package com.google.android.ump;

public class ConsentRequestParameters {

    private ConsentRequestParameters() {
    }

    public static class Builder {
        public ConsentRequestParameters build() {
            return new ConsentRequestParameters();
        }
    }
}
