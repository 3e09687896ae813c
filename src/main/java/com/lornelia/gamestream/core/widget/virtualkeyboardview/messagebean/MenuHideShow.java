/*
 * Message object that pairs a show or hide flag with a type value; TYPE_KEY (1) and TYPE_LINE (2)
 * are the type values this class defines.
 */
package com.lornelia.gamestream.core.widget.virtualkeyboardview.messagebean;

public class MenuHideShow {
    private boolean bshow = false;
    private int type;
    public static int TYPE_KEY = 1;
    public static int TYPE_LINE = 2;
    public MenuHideShow(boolean bshow, int type) {
        this.bshow = bshow;
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isBshow() {
        return bshow;
    }

    public void setBshow(boolean bshow) {
        this.bshow = bshow;
    }
}
