/*
 * Parses a three-level region tree from JSON: a result object whose list holds provinces, each
 * province holding cities and each city holding counties. Every node copies region_id and
 * region_name. parseEntity builds CountyEntity, CityEntity and ProvinceEntity objects inside out
 * and stores the provinces through setList, which getList reads back.
 */
package com.brivilio.cotton.entity;

import com.brivilio.cotton.http.HttpUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RegionEntity {

	private String state = "";
	/**
	 * Public and never assigned by parseEntity, so it stays "" on parsed instances.
	 */
	public String message = "";
	/**
	 * Backs getList and setList despite its name.
	 */
	private List<ProvinceEntity> result = new ArrayList<ProvinceEntity>();
	
	/**
	 * Returns null when the top-level list is empty, so callers must check the result. A missing
	 * "result" or "list" key makes org.json throw JSONException, which propagates to the caller.
	 */
	public static RegionEntity parseEntity(JSONObject jsonObj) throws JSONException {
		RegionEntity regionEntity = null;
		JSONObject jsResult = jsonObj.getJSONObject("result");
			JSONArray jsProvinceArray = jsResult.getJSONArray("list");
			if (jsProvinceArray != null && jsProvinceArray.length() != 0) {
				regionEntity = new RegionEntity();
				ArrayList<ProvinceEntity> provinceEntities = new ArrayList<ProvinceEntity>();
				ProvinceEntity provinceEntity = null;
				for (int i = 0; i < jsProvinceArray.length(); i++) {
					JSONObject jsProvinceObj = jsProvinceArray.getJSONObject(i);
					provinceEntity = new ProvinceEntity();
					provinceEntity.setRegion_id(HttpUtil.getString(jsProvinceObj, "region_id"));
					provinceEntity.setRegion_name(HttpUtil.getString(jsProvinceObj, "region_name"));
					JSONArray jsCityArray = jsProvinceObj.getJSONArray("list");
					// An empty city list skips setList, but the province is still added, so a
					// parsed province may carry no cities.
					if (jsCityArray != null && jsCityArray.length() != 0) {
						ArrayList<CityEntity> cityEntities = new ArrayList<CityEntity>();
						CityEntity cityEntity = null;
						for (int j = 0; j < jsCityArray.length(); j++) {
							JSONObject jsCityObj = jsCityArray.getJSONObject(j);
							cityEntity = new CityEntity();
							cityEntity.setRegion_id(HttpUtil.getString(jsCityObj, "region_id"));
							cityEntity.setRegion_name(HttpUtil.getString(jsCityObj, "region_name"));
							JSONArray jsCountyArray = jsCityObj.getJSONArray("list");
							// The same rule holds one level down: a city with an empty county list
							// is kept, with setList never called for it.
							if (jsCountyArray != null && jsCountyArray.length() != 0) {
								ArrayList<CountyEntity> countyEntities = new ArrayList<CountyEntity>();
								CountyEntity countyEntity = null;
								for (int k = 0; k < jsCountyArray.length(); k++) {
									JSONObject jsCountyObj = jsCountyArray.getJSONObject(k);
									countyEntity = new CountyEntity();
									countyEntity.setRegion_id(HttpUtil.getString(jsCountyObj, "region_id"));
									countyEntity.setRegion_name(HttpUtil.getString(jsCountyObj, "region_name"));
									countyEntities.add(countyEntity);
								}
								cityEntity.setList(countyEntities);
							}
							cityEntities.add(cityEntity);
						}
						provinceEntity.setList(cityEntities);
					}
					provinceEntities.add(provinceEntity);
				}
				regionEntity.setList(provinceEntities);
			}
		return regionEntity;
	}

	public List<ProvinceEntity> getList() {
		return result;
	}

	public void setList(List<ProvinceEntity> list) {
		this.result = list;
	}

	
	
}
