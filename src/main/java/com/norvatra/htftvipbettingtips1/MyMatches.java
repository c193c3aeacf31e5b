/*
 * Stores one match record with eight string fields that the list adapter reads through its
 * getters. The Firebase database maps each child record onto it by property name.
 */
package com.norvatra.htftvipbettingtips1;

public class MyMatches {

    private String tawqit;
    private String botola;
    private String tarikh;
    private String ferqa1;
    private String ferqa2;
    private String natija;
    private String home;
    private String away;

    /**
     * Firebase needs a public constructor with no arguments so it can create the object, then fill
     * the fields through the setters.
     */
    public MyMatches() {

    }

    /**
     * Fills all eight fields at once, in the same order as they are declared.
     */
    public MyMatches(String tawqit, String botola, String tarikh, String ferqa1, String ferqa2, String natija, String home, String away) {
        this.tawqit = tawqit;
        this.botola = botola;
        this.tarikh = tarikh;
        this.ferqa1 = ferqa1;
        this.ferqa2 = ferqa2;
        this.natija = natija;
        this.home = home;
        this.away = away;
    }

    /**
     * Getter and setter names fix the database key, so the key tawqit maps to getTawqit and
     * setTawqit. Renaming one of them means the value is no longer read from that key.
     */
    public String getTawqit() {
        return tawqit;
    }

    public void setTawqit(String tawqit) {
        this.tawqit = tawqit;
    }

    public String getBotola() {
        return botola;
    }

    public void setBotola(String botola) {
        this.botola = botola;
    }

    public String getTarikh() {
        return tarikh;
    }

    public void setTarikh(String tarikh) {
        this.tarikh = tarikh;
    }

    public String getFerqa1() {
        return ferqa1;
    }

    public void setFerqa1(String ferqa1) {
        this.ferqa1 = ferqa1;
    }

    public String getFerqa2() {
        return ferqa2;
    }

    public void setFerqa2(String ferqa2) {
        this.ferqa2 = ferqa2;
    }

    public String getAway() {
        return away;
    }

    public void setAway(String away) {
        this.away = away;
    }

    public String getNatija() {
        return natija;
    }

    public void setNatija(String natija) {
        this.natija = natija;
    }

    public String getHome() {
        return home;
    }

    public void setHome(String home) {
        this.home = home;
    }
}
