/*
 * Holds a single link taken from the server reply, and IsOpen reports true exactly when that link
 * is non-null, even if it is empty.
 */
package com.dordadex.ui.verify;

public class VerifyBase {
    private String openLink;

    public VerifyBase() {

    }

    public String getOpenLink() {
        return openLink;
    }

    public void setOpenLink(String openLink) {
        this.openLink = openLink;
    }

    public Boolean IsOpen() {
        if (openLink == null) {
            return false;
        } else {
            return true;
        }
    }
}
