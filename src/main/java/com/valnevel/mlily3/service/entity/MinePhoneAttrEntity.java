/*
 * Country entries for a phone-prefix list, each holding a country code, a country name and a phone
 * code, wrapped in one list. The nested bean implements the indexablerv IndexableEntity interface,
 * so an indexable list can group and sort the entries by the country name.
 */
package com.valnevel.mlily3.service.entity;

import java.util.List;

import me.yokeyword.indexablerv.IndexableEntity;

public class MinePhoneAttrEntity {

    /**
     * The list is exposed through getCountry and setCountry, not under its own field name.
     */
    private List<CountryBean> data;

    public List<CountryBean> getCountry() {
        return data;
    }

    public void setCountry(List<CountryBean> data) {
        this.data = data;
    }

    public static class CountryBean implements IndexableEntity {

        private String countryCode;
        private String countryName;
        private String phoneCode;



        public String getCountryCode() {
            return countryCode;
        }

        public String getCountryName() {
            return countryName;
        }

        /**
         * The index field is countryName, so each entry is grouped under its country name.
         */
        @Override
        public String getFieldIndexBy() {
            return countryName;
        }

        public String getPhoneCode() {
            return phoneCode;
        }

        public void setCountryCode(String countryCode) {
            this.countryCode = countryCode;
        }

        public void setCountryName(String countryName) {
            this.countryName = countryName;
        }

        /**
         * This writes straight into countryName, so an index value set by the list replaces the
         * country name that getCountryName returns.
         */
        @Override
        public void setFieldIndexBy(String s) {
            this.countryName=s;
        }

        @Override
        public void setFieldPinyinIndexBy(String s) {

        }

        public void setPhoneCode(String phoneCode) {
            this.phoneCode = phoneCode;
        }
    }
}
