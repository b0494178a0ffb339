package com.brivilio.cotton.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 省份 (top level of the RegionEntity tree). list holds the province's cities; callers cast it
 * to ArrayList, so setList should be given one.
 */
public class ProvinceEntity {

    private String region_id = "";
    private String region_name = "";
    private List<CityEntity> list = new ArrayList<CityEntity>();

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

    public List<CityEntity> getList() {
        return list;
    }

    public void setList(List<CityEntity> list) {
        this.list = list;
    }
}
