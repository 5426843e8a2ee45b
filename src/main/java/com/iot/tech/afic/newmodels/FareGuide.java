package com.iot.tech.afic.newmodels;

/**
 * Holds a minimum fare and a per-kilometre rate for both regular and discounted riders, and works
 * out a trip fare from a whole-kilometre distance.
 */
public class FareGuide {

    int minKM = 0;
    double regularPerKM = 0.0d;
    double regularMinFare =0.0d;

    double discountedMinFare = 0.0d;
    double discountedPerKM = 0.0d;

    /**
     * A usage counter reached only through its getter and setter; compute neither reads nor
     * changes it.
     */
    private int timesUsed = 0;

    public FareGuide(){

    }

    /**
     * A distance up to minKM, including zero or a negative one, costs the flat minimum, and each
     * kilometre past minKM adds the per-km rate. With minKM 4, regularMinFare 12 and regularPerKM
     * 1.5, a 10 km regular trip gives 12 + 6 * 1.5 = 21.
     */
    public double compute(int km, boolean discounted){
        if(discounted){
            if(km<=minKM)
                return discountedMinFare;
            else
                return discountedMinFare + (km-minKM)*discountedPerKM;
        }else{
            if(km<=minKM)
                return regularMinFare;
            else
                return regularMinFare + (km-minKM)*regularPerKM;
        }
    }

    public int getMinKM() {
        return minKM;
    }

    public void setMinKM(int minKM) {
        this.minKM = minKM;
    }

    public double getRegularPerKM() {
        return regularPerKM;
    }

    public void setRegularPerKM(double regularPerKM) {
        this.regularPerKM = regularPerKM;
    }

    public double getRegularMinFare() {
        return regularMinFare;
    }

    public void setRegularMinFare(double regularMinFare) {
        this.regularMinFare = regularMinFare;
    }

    public double getDiscountedPerKM() {
        return discountedPerKM;
    }

    public void setDiscountedPerKM(double discountedPerKM) {
        this.discountedPerKM = discountedPerKM;
    }

    public double getDiscountedMinFare() {
        return discountedMinFare;
    }

    public void setDiscountedMinFare(double discountedMinFare) {
        this.discountedMinFare = discountedMinFare;
    }

    public int getTimesUsed() {
        return timesUsed;
    }

    public void setTimesUsed(int timesUsed) {
        this.timesUsed = timesUsed;
    }
}
