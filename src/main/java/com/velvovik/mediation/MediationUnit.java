/*
 * Holds the state a waterfall reads from each placement: its network info, CPM, last error text
 * and status code. A new unit starts at status 1, and isAdCached is false unless a subclass says
 * otherwise. Agents construct it without network info and set it later through setNetworkInfo.
 */
package com.velvovik.mediation;

/**
 * One network placement of a waterfall. Status codes: 0 loaded, 1 waiting for its agent, 2 loading,
 * 3 no fill, 4 timeout, 5 no adapter, 6 error, 7 idle, 8 blocked.
 */
public class MediationUnit {
    private MediationInfo networkInfo;
    private double cpm;
    private String error;
    private int statusCode = 1;

    public MediationUnit(MediationInfo networkInfo, double cpm) {
        this.networkInfo = networkInfo;
        this.cpm = cpm;
    }

    public MediationInfo getNetworkInfo() {
        return networkInfo;
    }

    protected void setNetworkInfo(MediationInfo networkInfo) {
        this.networkInfo = networkInfo;
    }

    public double getCpm() {
        return cpm;
    }

    protected void setCpm(double cpm) {
        this.cpm = cpm;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public boolean isAdCached() {
        return false;
    }

    public String getNetwork() {
        // Null while no network info is set, as for an agent before initManager.
        return networkInfo != null ? networkInfo.getNet() : null;
    }

    public String getIdentifier() {
        return networkInfo.getIdentifier();
    }
}
