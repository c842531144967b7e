/*
 * Mutable holder that setters fill with the raw ints of one sample. Only heart, breath, body move
 * and on-bed have getters; the last two are read as flags.
 */
package com.valnevel.mlily3.service.entity;

/**
 * One live sample from the device's real_data frame.
 */
public class BleMonitorData {

    private int heart;
    private int breath;
    private int bodyMove;
    private int onBed;
    private int wifiState;
    private int charging;
    private int power;

    public int getHeart() {
        return heart;
    }

    public int getBreath() {
        return breath;
    }

    /**
     * Only the value 1 reads as true; 0 or any other code reads as false.
     */
    public boolean isBodyMove() {
        return bodyMove == 1;
    }

    public boolean isOnBed() {
        return onBed == 1;
    }

    public void setHeart(int heart) {
        this.heart = heart;
    }

    public void setBreath(int breath) {
        this.breath = breath;
    }

    public void setBodyMove(int bodyMove) {
        this.bodyMove = bodyMove;
    }

    public void setOnBed(int onBed) {
        this.onBed = onBed;
    }

    public void setWifiState(int wifiState) {
        this.wifiState = wifiState;
    }

    public void setCharging(int charging) {
        this.charging = charging;
    }

    public void setPower(int power) {
        this.power = power;
    }
}
