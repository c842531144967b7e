package com.valnevel.mlily3.service.entity;

/**
 * Lowest and highest reading of a night; both absent (null) on a day without data.
 */
public class MinMaxBean {

    private Integer max;
    private Integer min;

    public int getMax() {
        return max == null ? 0 : max;
    }

    public void setMax(int max) {
        this.max = max;
    }

    public int getMin() {
        return min == null ? 0 : min;
    }

    public void setMin(int min) {
        this.min = min;
    }

    public boolean isNull() {
        return max == null || min == null;
    }
}
