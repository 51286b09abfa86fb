/*
 * Models one province of the region file, with its cities and their areas nested inside, each
 * level holding an id and a name. Field names match the JSON keys listed above. Only the province
 * overrides toString, so only province names come out as display text.
 */
package com.obnorel.bean;

import java.util.List;

/**
 * Province of assets/lbspca.json: [{id,name,city:[{id,name,area:[{id,name}]}]}].
 * toString() gives the name, which the region picker shows.
 */
public class AddressBean {
    private String id;
    private String name;
    /**
     * No default; null until set.
     */
    private List<CityBean> city;

    /**
     * A city entry, with the same id and name fields as a province plus its list of areas.
     */
    public static class CityBean {
        private String id;
        private String name;
        /**
         * Null until set; there is no empty default.
         */
        private List<AreaBean> area;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public List<AreaBean> getArea() {
            return area;
        }

        public void setArea(List<AreaBean> area) {
            this.area = area;
        }
    }

    /**
     * The bottom level: only id and name, with no further list.
     */
    public static class AreaBean {
        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<CityBean> getCity() {
        return city;
    }

    public void setCity(List<CityBean> city) {
        this.city = city;
    }

    @Override
    public String toString() {
        // Returns the name field unchanged, so a province with no name yields null.
        return name;
    }
}
