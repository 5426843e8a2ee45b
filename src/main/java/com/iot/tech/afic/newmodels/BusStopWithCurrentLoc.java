package com.iot.tech.afic.newmodels;

public class BusStopWithCurrentLoc extends BusStop {

    /*
        A bus stop of the fare guide, marked when it is the current stop of the bus
    */

    private boolean isCurrent;

    public BusStopWithCurrentLoc(){

    }

    public boolean isCurrent() {
        return isCurrent;
    }

    public void setCurrent(boolean current) {
        isCurrent = current;
    }
}
