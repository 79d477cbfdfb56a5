/*
 * A plain data holder for one UCMO's code, name and fixed, mobile and outreach team counts, with
 * public fields defaulting to zero and the empty string, and read-only getters.
 */
package com.evrerex.sia_pakistan.TeamComposition;

public class teamConfig_model {
    public int ucmoCode = 0;
    public String ucmoName = "";
    public int no_fixedteams = 0;
    public int no_mobileteams = 0;
    public int no_outreachteams = 0;
    public teamConfig_model() {

    }
    /**
     * Parameters come as fixed, outreach, mobile, unlike the field order; callers must pass the
     * outreach count fourth.
     */
    public teamConfig_model(int ucmoCode, String ucmoName, int no_fixedteams, int no_outreachteams, int no_mobileteams) {
        this.ucmoCode = ucmoCode;
        this.ucmoName = ucmoName;
        this.no_fixedteams = no_fixedteams;
        this.no_mobileteams = no_mobileteams;
        this.no_outreachteams = no_outreachteams;
    }
    public int getUcmoCode() {
        return ucmoCode;
    }
    public String getUcmoName() {
        return ucmoName;
    }
    public int getNo_fixedteams() {
        return no_fixedteams;
    }
    public int getNo_mobileteams() {
        return no_mobileteams;
    }
    public int getNo_outreachteams() {
        return no_outreachteams;
    }
}
