/*
 * Wheel text adapter over a list, turning each item into display text. Text items are returned as
 * they are, province, city and county entities give their region name, and anything else gives its
 * toString result.
 */
package com.brivilio.cotton.widget.region.adapters;

import android.content.Context;

import com.brivilio.cotton.entity.CityEntity;
import com.brivilio.cotton.entity.CountyEntity;
import com.brivilio.cotton.entity.ProvinceEntity;

import java.util.ArrayList;

public class ArrayWheelAdapter<T> extends AbstractWheelTextAdapter {
	
	
	// items
	private ArrayList<T> items;
	
	/**
	 * Constructor
	 * @param context the current context
	 * @param items the items
	 */
	public ArrayWheelAdapter(Context context, ArrayList<T> items) {
		super(context);
		
		this.items = items;
	}

	@Override
	public CharSequence getItemText(int index) {
		// An index outside the list, such as 3 on a three-item list, returns null instead of
		// throwing.
		if (index >= 0 && index < items.size()) {
			T item = items.get(index);
			// This test comes first, so string items never reach the entity checks.
			if (item instanceof CharSequence) {
				return (CharSequence) item;
			}
			if (item instanceof ProvinceEntity) {
				return ((ProvinceEntity) item).getRegion_name();
			} else if (item instanceof CityEntity) {
				return ((CityEntity) item).getRegion_name();
			} else if (item instanceof CountyEntity) {
				return ((CountyEntity) item).getRegion_name();
			}
			return item.toString();
		}
		return null;
	}

	@Override
	public int getItemsCount() {
		return items.size();
	}

}
