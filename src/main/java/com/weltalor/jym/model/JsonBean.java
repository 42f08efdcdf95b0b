package com.weltalor.jym.model;

import java.util.List;

/**
 * A province of the city picker, read with Gson from assets/province.json and with fastjson from
 * the area request. In province.json a province is {"name", "city": [{"name", "area": [...]}]};
 * the area request gives {"id", "name"} for provinces, cities and areas alike.
 */
public class JsonBean {

    /**
     * Stays 0 when read from province.json, which carries no id.
     */
    private int            id;    //省id
    private String         name;  //省名称
    /**
     * Gson fills this from the "city" key by field name, so keep the field name even though the
     * accessors say CityList.
     */
    private List<CityBean> city;  //该省的城市

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<CityBean> getCityList() {
        return city;
    }

    public void setCityList(List<CityBean> city) {
        this.city = city;
    }

    /**
     * The text the picker wheel shows for this province.
     */
    public String getPickerViewText() {
        // Null when the source gave no name.
        return name;
    }

    /**
     * A city with the names of its areas. The area request also parses its areas into this class.
     */
    public static class CityBean {

        private int          id;    //市id
        private String       name;  //市名称
        private List<String> area;  //该市的区

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public List<String> getArea() {
            return area;
        }

        public void setArea(List<String> area) {
            this.area = area;
        }
    }
}
