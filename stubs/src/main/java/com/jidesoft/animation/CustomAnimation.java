// Stand-in for the commercial JIDE class of the same name, which jide-oss does not contain.
package com.jidesoft.animation;

import java.awt.Point;

public class CustomAnimation {

    private boolean running;

    private Point endLocation;

    public boolean isRunning() {
        return running;
    }

    public Point getEndLocation() {
        return endLocation;
    }
}
