package com.brivilio.cotton.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 城市 (middle level of the RegionEntity tree). list holds the city's counties; callers cast it
 * to ArrayList, so setList should be given one.
 */
public class CityEntity {

    private String region_id = "";
    private String region_name = "";
    private List<CountyEntity> list = new ArrayList<CountyEntity>();

    public String getRegion_id() {
        return region_id;
    }

    public void setRegion_id(String region_id) {
        this.region_id = region_id;
    }

    public String getRegion_name() {
        return region_name;
    }

    public void setRegion_name(String region_name) {
        this.region_name = region_name;
    }

    public List<CountyEntity> getList() {
        return list;
    }

    public void setList(List<CountyEntity> list) {
        this.list = list;
    }
}
