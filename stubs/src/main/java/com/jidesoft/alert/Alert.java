// Stand-in for the commercial JIDE class of the same name, which jide-oss does not contain.
package com.jidesoft.alert;

import com.jidesoft.animation.CustomAnimation;

import java.awt.Rectangle;

public class Alert {

    private Object alertGroup;

    /**
     * Takes an AlertGroup; typed Object because AlertGroup lives in 001_ch, which is compiled after these stand-ins.
     */
    public void setAlertGroup(Object alertGroup) {
        this.alertGroup = alertGroup;
    }

    public boolean isPopupVisible() {
        return false;
    }

    public Rectangle getPopupBounds() {
        return new Rectangle();
    }

    public CustomAnimation getShowAnimation() {
        return null;
    }

    public CustomAnimation getHideAnimation() {
        return null;
    }
}
