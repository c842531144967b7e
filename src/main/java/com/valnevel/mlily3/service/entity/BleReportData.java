package com.valnevel.mlily3.service.entity;

import java.util.List;

/**
 * One night pulled from the device's flash: the blocks of its record, in order.
 */
public class BleReportData {

    private int night;
    private String content;

    public BleReportData(int night, List<Classic> blocks) {
        this.night = night;
        StringBuilder builder = new StringBuilder();
        for (Classic block : blocks) {
            builder.append(block.getData());
        }
        this.content = builder.toString();
    }

    public int getNight() {
        return night;
    }

    /**
     * The night's record as the device stores it (one JSON object).
     */
    public String getContent() {
        return content;
    }

    /**
     * One block of a night's record, as one flash_data_res frame carries it.
     */
    public static class Classic {

        private String data;

        public Classic(String data) {
            this.data = data;
        }

        public String getData() {
            return data;
        }
    }
}
